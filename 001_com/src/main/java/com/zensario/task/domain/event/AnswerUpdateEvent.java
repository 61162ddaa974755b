/*
 * Handles answer edits as a combined event over a ValueHistory, where before is the first recorded
 * answer and after is the latest. The in-app content shows the new description with additions
 * highlighted, then a translated label and the old text with deletions struck through. The mail
 * sent to each receiver shows both versions without diff marks.
 */
package com.zensario.task.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.tool.diff.DiffResult;
import com.zensario.base.tool.diff.StringDiffer;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.Model;
import com.zensario.task.domain.Answer;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class AnswerUpdateEvent extends EventHandler {
    private EventMessageHelper helper = new EventMessageHelper();

    public AnswerUpdateEvent() {
        super(EventType.ANSWER_UPDATE);
    }

    @Override
    protected final void prepareCombinedEvent(Event event, ValueHistory valueHistory, User receiver) {
        Answer before = (Answer) valueHistory.getBefore();
        Answer after = (Answer) valueHistory.getAfter();

        event.setTitle(helper.answerEventTitle(getType(), receiver, after));

        // An answer with no initial description is diffed as if it had been empty, so all of the
        // new text shows as added.
        String beforeDescription = before.getInitialDescription();
        if (beforeDescription == null){
            beforeDescription = "";
        }
        StringDiffer differ = new StringDiffer(beforeDescription, after.getDescription());
        DiffResult result = differ.computeDiff();
        // Diff markers are turned into inline styles: deleted spans get a pink background and
        // line-through, and added spans get a light blue background.
        String oldContent = StringUtils.replace(result.getOldText(), "class='deleted'",
                                                "style='background-color:rgb(255, 230, 230);color:black;text-decoration:line-through'");
        // The marked-up text stays local, so both answers keep their original text for every
        // receiver.

        String newContent = StringUtils.replace(result.getNewText(), "class='added'", "style='background-color: rgb(190, 230, 250)'");

        Locale locale = receiver.getLocale();
        HtmlBuilder builder = new HtmlBuilder();
        builder.openTag("div", "class", "rabbitz_markdown_content");
        builder.appendText(newContent);
        builder.openTag("/div");

        builder.openTag("div", "class", "label");
        builder.appendText(I18n.translate(locale, "label.value_before_the_change"));
        builder.openTag("/div");
        builder.openTag("div", "class", "rabbitz_markdown_content");
        builder.appendText(oldContent);
        builder.openTag("/div");

        event.setContent(builder.toString());

        // Membership is checked on the before answer's channel, while the links use the after
        // answer's task and URL.
        if (before.getChannel().isMember(receiver)) {
            event.setUrl("!#/r/task/view/" + after.getTask().getId());
        } else {
            event.setUrl(after.getUrl());
        }
    }

    @Override
    protected final void onCombinedSent(ValueHistory valueHistory, User receiver) {
        new AnswerUpdateMail(receiver, (Answer) valueHistory.getBefore(), (Answer) valueHistory.getAfter()).send();
    }

    @Override
    protected final List findRecipients(Model model) {
        // Recipients come from the model passed in, not from the history.
        Answer answer = (Answer)model;
        return EventMessageHelper.participantsExcludingTrigger(answer);
    }
}
