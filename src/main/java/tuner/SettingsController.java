/*
 * Loads the instrument list, the temperament list and the current TunerSettings once at
 * construction, then lets a settings screen attach its spinners and labels. Each spinner setter
 * fills its spinner from a list, installs a listener that writes the chosen position into the
 * settings, and selects the value already stored. The concert pitch steps change the settings and
 * redraw the two labels. The style values from the setters are read by the adapter whenever an
 * item view is drawn, so they apply to views drawn after they are set. Nothing is written to
 * storage until save().
 */
package tuner;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.weldevo.mastertunerslib.serialized.Instrument;
import pl.weldevo.mastertunerslib.serialized.Note;
import pl.weldevo.mastertunerslib.serialized.Temperament;
import pl.weldevo.mastertunerslib.serialized.TunerSettings;
import pl.weldevo.simpleflutetuner.R;

/**
 * The settings screen's logic over {@link TunerSettings}: its spinners choose the instrument, the
 * temperament, the note naming and short or long sounds; its steps move the concert pitch.
 */
public class SettingsController {
    private final Context context;
    /**
     * Loaded once; reset() builds its defaults from these cached lists instead of reading the
     * assets again.
     */
    private final ArrayList<Instrument> instruments;
    private final ArrayList<Temperament> temperaments;
    /**
     * Not final because reset() swaps in a new object; the spinner listeners read this field at
     * call time, so after a reset they write into the new settings.
     */
    private TunerSettings settings;

    private float baseTextSize;
    private Typeface typeface;
    private int mainColor;
    private int dimColor;
    /**
     * Null until their setters run; the show methods skip any spinner not yet attached.
     */
    private Spinner instrumentSpinner, temperamentSpinner, namingSpinner, soundsSpinner;
    private TextView frequencyLabel, centsLabel;

    public SettingsController(Context context) {
        this.context = context;
        instruments = loadInstruments(context);
        temperaments = loadTemperaments(context);
        settings = loadSettings(context);
    }

    public static ArrayList<Instrument> loadInstruments(Context context) {
        // Any IOException while opening or reading the asset falls back to the built-in default
        // list.
        try (InputStream in = context.getAssets().open("instruments.json")) {
            return Instrument.load(in);
        } catch (IOException e) {
            return Instrument.createDefaultInstruments();
        }
    }

    public static ArrayList<Temperament> loadTemperaments(Context context) {
        try (InputStream in = context.getAssets().open("temperaments.json")) {
            return Temperament.load(in);
        } catch (IOException e) {
            return Temperament.createDefaultTemperaments();
        }
    }

    /**
     * @return the saved settings or, when none can be read, the defaults
     */
    public static TunerSettings loadSettings(Context context) {
        TunerSettings saved = TunerSettings.loadSettings(context);
        if (saved != null) {
            return saved;
        }
        // With no saved settings, the defaults are built from lists read from the assets again,
        // since this method is static and has no cached copies.
        return TunerSettings.createDefaultTunerSettings(context, loadTemperaments(context),
                loadInstruments(context));
    }

    public void setBaseTextSize(float baseTextSize) {
        this.baseTextSize = baseTextSize;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setColors(int mainColor, int dimColor) {
        this.mainColor = mainColor;
        this.dimColor = dimColor;
    }

    public void setTranspositionSpinner(Spinner spinner) {
        instrumentSpinner = spinner;
        // The adapter is built from the same list, so a spinner position is also an index into
        // instruments.
        bind(spinner, instruments, position -> settings.setInstrument(instruments.get(position)));
        showInstrument();
    }

    public void setReferenceSpinner(Spinner spinner) {
        temperamentSpinner = spinner;
        bind(spinner, temperaments, position -> settings.setTemperament(temperaments.get(position)));
        showTemperament();
    }

    public void setOctaveSpinner(Spinner spinner) {
        namingSpinner = spinner;
        // The enum constants are listed in declaration order, so a position equals the ordinal
        // used below to select the stored naming.
        bind(spinner, Arrays.asList(Note.NoteNaming.values()),
                position -> settings.setNoteNaming(Note.NoteNaming.values()[position]));
        spinner.setSelection(settings.getNoteNaming().ordinal());
    }

    public void setExtraSpinner(Spinner spinner) {
        soundsSpinner = spinner;
        // Position 0 is short sounds and position 1 long, matching the position == 1 test and the
        // selection below.
        List<String> lengths = Arrays.asList(context.getString(R.string.short_sounds),
                context.getString(R.string.long_sounds));
        bind(spinner, lengths, position -> settings.setLongLengthSounds(position == 1));
        spinner.setSelection(settings.isLongLengthSounds() ? 1 : 0);
    }

    public void bindLabels(TextView frequencyLabel, TextView centsLabel) {
        this.frequencyLabel = frequencyLabel;
        this.centsLabel = centsLabel;
        // Shows the current pitch straight away instead of waiting for the first step.
        showConcertPitch();
    }

    /**
     * Moves the concert pitch by stepInHz, within 410 to 470 Hz.
     */
    public void adjustReference(double stepInHz) {
        settings.getConcertPitch().shiftByHz(stepInHz);
        // Both labels are redrawn, since a step in hertz also changes the cents shown and a step
        // in cents changes the frequency.
        showConcertPitch();
    }

    /**
     * Moves the concert pitch by stepInCents, within the same limits.
     */
    public void adjustTransposition(double stepInCents) {
        settings.getConcertPitch().shiftByCents(stepInCents);
        showConcertPitch();
    }

    /**
     * Returns every setting to its default; the spinners and labels follow.
     */
    public void reset() {
        // Defaults come from the cached lists; nothing is stored until save() is called.
        settings = TunerSettings.createDefaultTunerSettings(context, temperaments, instruments);
        showInstrument();
        showTemperament();
        // Spinners not yet attached are skipped; attaching one later selects from the new settings
        // anyway.
        if (namingSpinner != null) {
            namingSpinner.setSelection(settings.getNoteNaming().ordinal());
        }
        if (soundsSpinner != null) {
            soundsSpinner.setSelection(0);
        }
        showConcertPitch();
    }

    public void save() {
        settings.save(context);
    }

    private void showInstrument() {
        if (instrumentSpinner != null) {
            // Selects by name, so the stored instrument is found even when it is a different
            // object from the list entry.
            instrumentSpinner.setSelection(indexOfName(instruments, settings.getInstrument().getName()));
        }
    }

    private void showTemperament() {
        if (temperamentSpinner != null) {
            temperamentSpinner.setSelection(indexOfName(temperaments, settings.getTemperament().getName()));
        }
    }

    /**
     * Linear search comparing each item's toString() with the name; with no match, or an empty
     * list, it returns 0, the first position.
     */
    private static int indexOfName(List<?> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toString().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private void showConcertPitch() {
        // Only the frequency label is checked because bindLabels sets both labels together.
        if (frequencyLabel != null) {
            frequencyLabel.setText(context.getString(R.string.concert_pitch_hz,
                    settings.getConcertPitch().getFrequency()));
            centsLabel.setText(context.getString(R.string.concert_pitch_cents,
                    settings.getConcertPitch().getShiftInCents()));
        }
    }

    /**
     * Maps a spinner position to a settings change, one implementation per spinner.
     */
    private interface Selection {
        void onSelected(int position);
    }

    private <T> void bind(Spinner spinner, List<T> items, Selection selection) {
        spinner.setAdapter(new StyledAdapter<>(items));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selection.onSelected(position);
            }

            // With nothing selected, the settings keep their last value.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Spinner items in the screen's text size and font: the chosen item in the main colour, the
     * list in the dim one.
     */
    private class StyledAdapter<T> extends ArrayAdapter<T> {
        StyledAdapter(List<T> items) {
            // Android's stock spinner layouts, whose root view is a TextView, which is what
            // style() casts to.
            super(context, android.R.layout.simple_spinner_item, items);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        private View style(View view, int color) {
            TextView text = (TextView) view;
            // baseTextSize is taken in pixels, not scaled points.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            text.setTypeface(typeface);
            text.setTextColor(color);
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return style(super.getView(position, convertView, parent), mainColor);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return style(super.getDropDownView(position, convertView, parent), dimColor);
        }
    }
}
