package com.eltator.gamesdk.eventbus.event;

/**
 * Tells the customer-service dialog that the live chat's unread messages have been seen.
 */
public class LiveChatEvent {
}
