package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.response.ResponseBindR2AccountData;

/** Result of R2SDK.bindR2AccountWithLoginUI: the bind's reply, the server's error, or a cancel when the screen is left. */
public interface R2BindAccountCallback extends R2Callback<ResponseBindR2AccountData> {
}
