/*
 * Empty BaseResponse subclass serving as a distinct response type here.
 */
package com.selbebex.automobile.portal.modal;

public class GCMIdBaseResponse extends BaseResponse {
}
