package com.lansatra.console.model;

/**
 * The notification (trigger) model of a console model. Its exceptions are forwarded to the
 * console model's exception handler.
 */
public class NotificationModel extends AbstractModel {
	public NotificationModel(ConsoleModel consoleModel) {
	}
}
