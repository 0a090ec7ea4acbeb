package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;

/** Result of R2SDK.connectFacebook: the bind's reply, the server's error, or a cancel of the Facebook login. */
public interface R2ConnectFbCallback extends R2Callback<ResponseBindThirdPartyUidData> {
}
