/*
 * Stand-in for the AwesomeValidation library, which no package registry serves: only the members
 * this app calls, in the BASIC style (an invalid field gets its error through EditText.setError).
 * See README.md.
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, Pattern pattern, int errorResId) {
        rules.add(new Rule((EditText) activity.findViewById(viewId), pattern, activity.getString(errorResId)));
    }

    public void addValidation(Activity activity, int viewId, String regex, int errorResId) {
        addValidation(activity, viewId, Pattern.compile(regex), errorResId);
    }

    /**
     * True when the whole text of every field matches its pattern; each field that doesn't gets
     * its error.
     */
    public boolean validate() {
        boolean valid = true;
        for (Rule rule : rules) {
            if (!rule.pattern.matcher(rule.field.getText()).matches()) {
                rule.field.setError(rule.error);
                valid = false;
            }
        }
        return valid;
    }

    private static class Rule {
        final EditText field;
        final Pattern pattern;
        final String error;

        Rule(EditText field, Pattern pattern, String error) {
            this.field = field;
            this.pattern = pattern;
            this.error = error;
        }
    }
}
