package com.fenvatec.yxsj.webview.event;

/**
 * Posted by ImagePicker when the pick sheet is cancelled.
 */
public class NetworkRetryEvent {
}
