/*
 * Holds one user's notification choices per event as a JSON object, keyed by the event type's
 * string form, with "notification" and "mail" fields in each entry. load() fills it from the
 * NOTIFICATION_SETTING preference, setChannels() edits it only in memory, and save() writes the
 * whole object back, so edits are lost unless save() follows.
 */
package com.zensario.system.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.User;
import com.zensario.base.tool.event.EventType;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;

import org.apache.commons.lang3.StringUtils;

public final class NotificationSettings
{
    private User user;
    /**
     * Starts empty, so before load() or when nothing is stored, every event counts as enabled on
     * both channels.
     */
    private JsonObject settings = new JsonObject();

    public NotificationSettings() {
        this( RequestContext.getCurrentUser() );
    }

    public NotificationSettings( User user ) {
        this.user = user;
    }

    public final void load()
    {
        PreferenceSetting pref = new PreferenceSetting( "NOTIFICATION_SETTING" );
        String value = pref.getValue( user );
        // A blank stored value leaves the current object as it is instead of parsing it.
        if( StringUtils.isNotBlank( value ) ) {
            JsonParser parser = new JsonParser( value );
            settings = (JsonObject) parser.parse();
        }
    }

    public final boolean isNotificationEnabled( EventType eventType )
    {
        String eventKey = eventType.toString();
        // Returns true only when the event has no entry or its "notification" field is null.
        if( ! settings.hasKey( eventKey ) || settings.getObject( eventKey ).isNull( "notification" ) ) {
            return true;
        }
        return false;
    }

    public final boolean isMailEnabled( EventType eventType )
    {
        String eventKey = eventType.toString();
        if( ! settings.hasKey( eventKey ) || settings.getObject( eventKey ).isNull( "mail" ) ) {
            return true;
        }
        return false;
    }

    public final void setChannels( EventType eventType, boolean notification, boolean mail )
    {
        String eventKey = eventType.toString();
        // Writes both flags into the event's entry under its string key.
        settings.putObject( eventKey, obj -> {
            obj.putBoolean( "notification", notification );
            obj.putBoolean( "mail", mail );
        });
    }

    public final void save()
    {
        PreferenceSetting pref = new PreferenceSetting( "NOTIFICATION_SETTING" );
        pref.setAndSave( settings.toJson() );
    }
}
