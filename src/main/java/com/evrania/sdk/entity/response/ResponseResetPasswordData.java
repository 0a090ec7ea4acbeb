package com.evrania.sdk.entity.response;

/** The reply of a password reset: its code and message. */
public class ResponseResetPasswordData extends ResponseData {
}
