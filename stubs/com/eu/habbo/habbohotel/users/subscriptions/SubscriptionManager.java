package com.eu.habbo.habbohotel.users.subscriptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the emulator's subscription manager: only the logger the plug-in borrows.
 */
public class SubscriptionManager {
    public static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionManager.class);
}
