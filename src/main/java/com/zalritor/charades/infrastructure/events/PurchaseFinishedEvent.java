/*
 * Carries no fields, so the event's type is its only content.
 */
package com.zalritor.charades.infrastructure.events;

public class PurchaseFinishedEvent {
}
