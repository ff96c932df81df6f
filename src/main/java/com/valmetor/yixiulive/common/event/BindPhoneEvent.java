package com.valmetor.yixiulive.common.event;

/**
 * Posted once a phone number is bound; the login screen then goes on to the main screen.
 */
public class BindPhoneEvent {
}
