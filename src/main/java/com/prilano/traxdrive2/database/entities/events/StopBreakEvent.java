/*
 * Carries only an id, which starts at 0, and no other data.
 */
package com.prilano.traxdrive2.database.entities.events;

public class StopBreakEvent {
    public long id;
}
