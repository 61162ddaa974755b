/*
 * Turns model changes into saved events, one per recipient who has notifications enabled for the
 * handler's type, and calls mail hooks for recipients who also enabled mail. Non-combined types
 * become events at once in handle. Combined types only record each model's changes, keyed by ID,
 * and become events when flushCombined runs through onTrigger, onReset or flush. Subclasses supply
 * recipients and may fill in events or react after saving through the hook methods.
 */
package com.zensario.base.tool.event;

import com.zensario.base.domain.User;
import com.zensario.model.Model;
import com.zensario.system.domain.NotificationSettings;
import com.zensario.task.domain.event.ValueHistory;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base handler that turns model changes of one {@link EventType} into stored events for each recipient.
 *
 */
public abstract class EventHandler<T extends Model> implements EventCallback {

    private EventType type;
    /**
     * Latest state per model ID, collected while the event type is combined.
     */
    private Map<String, ValueHistory<T>> combinedGroups;

    protected EventHandler(EventType type) {
        combinedGroups = new HashMap<>();
        this.type = type;
    }

    protected final EventType getType() {
        return type;
    }

    /**
     * triggered by {@link EventDispatcher} when the observed model is changed.
     * Save the event if user are specified as recipient.
     */
    @SuppressWarnings("unchecked")
    public void handle(Model model) {
        // Repeated changes to the same ID go into one history, so a later flush yields one event
        // per recipient per record rather than one per change.
        if (type.isCombined()) {
            String modelId = model.getId();
            ValueHistory<T> changes = combinedGroups.get(modelId);
            if (changes == null) {
                changes = new ValueHistory<>();
                combinedGroups.put(modelId, changes);
            }
            changes.record((T) model);
        } else {
            List<User> recipients = findRecipients((T) model);
            // With no recipients, nothing is saved and no hook runs.
            if(recipients == null || recipients.isEmpty()){
                return;
            }
            recipients.forEach(user -> {
                NotificationSettings settings = new NotificationSettings(user);
                // Settings are built per recipient, and an event is saved only if this type is
                // enabled for them; mail is checked separately after the save.
                if (settings.isNotificationEnabled(type)) {
                    Event event = new Event();
                    event.setType(type);
                    event.setAccessor(user.getId());
                    event.setTargetId(model.getId());
                    // The _EVENT_TIME_ attribute is cast to Timestamp, so it must hold a Timestamp
                    // or null.
                    event.setEventTime((Timestamp) model.getAttribute("_EVENT_TIME_"));
                    prepareEvent(event, (T) model, user);
                    event.save();

                    if (settings.isMailEnabled(type)) {
                        onEventSent(event, (T) model, user);
                    }
                }
            });
        }
    }

    protected abstract List<User> findRecipients(T model);

    /**
     * used to prepare an event before it is saved
     */
    protected void prepareEvent(Event event, T model, User recipient) {  }


    protected void prepareCombinedEvent(Event event, ValueHistory<T> changes, User recipient) {  }

    /**
     * triggered after the event is saved, and the user had enabled the mail notification
     */
    protected void onEventSent(Event event, T model, User recipient) {  }

    protected void onCombinedSent(ValueHistory<T> changes, User recipient) {  }

    public void flushCombined() {
        if(!type.isCombined()){
            return;
        }

        try {
            for (ValueHistory<T> changes : combinedGroups.values()) {
                // Recipients are found from the history's getAfter state, which also supplies the
                // target ID and event time.
                List<User> recipients = findRecipients(changes.getAfter());
                // A null recipient list skips this record; an empty list simply loops zero times.
                if (recipients == null) {
                    continue;
                }
                for (User user : recipients) {
                    NotificationSettings settings = new NotificationSettings(user);
                    if (settings.isNotificationEnabled(type)) {
                        Event event = new Event();
                        event.setType(type);
                        event.setAccessor(user.getId());
                        event.setTargetId(changes.getAfter().getId());
                        event.setEventTime((Timestamp) changes.getAfter().getAttribute("_EVENT_TIME_"));
                        prepareCombinedEvent(event, changes, user);
                        event.save();

                        if (settings.isMailEnabled(type)) {
                            onCombinedSent(changes, user);
                        }
                    }
                }
            }
        } finally {
            // Clearing in finally empties the collected histories even when a save or hook throws,
            // so a later flush does not repeat them.
            combinedGroups.clear();
        }
    }

    public void flush(){
        flushCombined();
    }

    @Override
    public void onEvent(Model item) {
        handle(item);
    }

    @Override
    public void onTrigger() {
        flushCombined();
    }

    @Override
    public void onReset() {
        flush();
    }
}
