/*
 * Empty BaseResponse subclass acting as this call's own response type.
 */
package com.selbebex.automobile.portal.modal;

public class MobileVerificationResponse extends BaseResponse {
}
