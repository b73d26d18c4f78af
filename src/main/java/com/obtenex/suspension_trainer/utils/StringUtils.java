/*
 * Builds display strings. getDirectiveText puts together an exercise's directive from its timer or
 * rep count, its own directive text, a switch note for repeating exercises and the set count.
 * bulletText joins lines into bulleted spannable text. getTime doubles timings for repeating
 * exercises, and getResId looks up a resource id by field name through reflection.
 */
package com.obtenex.suspension_trainer.utils;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.ui.components.CustomBulletSpan;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class StringUtils {

    public static String getDirectiveText(Resources resources, ExerciseGroupExercise exercise) {
        String directive = "";
        if (exercise.getTransitionType() == ExerciseGroupExercise.TransitionType.TIMER) {
            // For repeating exercises the leading time is the doubled total from getTime.
            int[] time = getTime(exercise.getTimerMinutes(),
                    exercise.getTimerSeconds(), exercise.isRepeats());
            int minutes = time[0];
            int seconds = time[1];
            // The minutes and seconds parts each appear only when non-zero, with a space between
            // them only when both appear.
            if (minutes != 0) {
                directive += resources.getQuantityString(R.plurals.minutes, minutes, minutes);
                if (seconds != 0) directive += " ";
            }
            if (seconds != 0) directive += resources.getString(R.string.seconds, seconds);
        } else if (exercise.getTransitionType() == ExerciseGroupExercise.TransitionType.TAP) {
            // Repeating exercises show double the rep count; for example 10 reps show as 20.
            int reps = !exercise.isRepeats() ? exercise.getNumReps() : exercise.getNumReps() * 2;
            directive = resources.getQuantityString(R.plurals.reps, reps, reps);
        }

        // Appended with a leading space; if the type is neither TIMER nor TAP, the directive
        // therefore starts with that space.
        if (exercise.getDirectiveText() != null)
            directive += " " + exercise.getDirectiveText();

        // The switch note uses the original, undoubled time or rep count.
        if (exercise.isRepeats()) {
            if (exercise.getTransitionType() == ExerciseGroupExercise.TransitionType.TIMER) {
                directive += resources.getString(R.string.switch_after);
                if (exercise.getTimerMinutes() != 0) {
                    directive += resources.getQuantityString(R.plurals.minutes,
                            exercise.getTimerMinutes(), exercise.getTimerMinutes());
                    if (exercise.getTimerSeconds() != 0) directive += " ";
                }
                if (exercise.getTimerSeconds() != 0)
                    directive += resources.getString(R.string.seconds, exercise.getTimerSeconds());
            } else {
                directive += resources.getString(R.string.switch_after) +
                        resources.getQuantityString(R.plurals.reps, exercise.getNumReps(), exercise.getNumReps());
            }
        }

        // The set count is shown only for two or more sets.
        if (exercise.getNumSets() > 1) {
            directive += resources.getString(R.string.num_sets, exercise.getNumSets());
        }
        return directive;
    }

    public static CharSequence bulletText(Resources resources, int string_array){
        return bulletText(resources, Arrays.asList(resources.getStringArray(string_array)));
    }

    public static CharSequence bulletText(Resources resources, List<String> text) {
        CharSequence total = "";
        for (int i = 0; i < text.size(); i++) {
            String line = text.get(i);
            // Each line except the last is followed by a blank line, and the bullet span covers
            // only the line's own text.
            Spannable span = i == text.size() - 1 ? new SpannableString(line) : new SpannableString(line + "\n\n");
            span.setSpan(new CustomBulletSpan(
                            resources.getInteger(R.integer.bullet_radius),
                            resources.getInteger(R.integer.bullet_gap)),
                    0, line.length(), 0);
            total = TextUtils.concat(total, span);
        }
        return total;
    }

    /**
     * Example: 0 min 45 s repeating doubles to 90 s, which becomes 30 s and 1 min; only one minute
     * can carry, so seconds are expected below 60.
     */
    public static int[] getTime(int minutes, int seconds, boolean repeats) {
        if (repeats) {
            minutes *= 2;
            seconds *= 2;
            if (seconds >= 60) {
                seconds %= 60;
                minutes++;
            }
        }

        return new int[]{minutes, seconds};
    }

    /**
     * Reads the static int field named resName from class c, such as a generated R class, and
     * returns -1 on any failure.
     */
    public static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
