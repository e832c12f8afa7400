/*
 * Notification with its message, title and send date as strings and an integer type code.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;

public class NotificationsObject implements Serializable {
    public String MESSAGE;
    public String TITLE;
    public int NOTIFICATION_TYPE;
    public String SEND_DATE;
}
