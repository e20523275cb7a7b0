// Replacement for the rilixtech country code picker: a Spinner of the regions and calling codes libphonenumber knows, India preselected.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends Spinner {

    private static final String DEFAULT_REGION = "IN";

    // Region codes sorted by country name, and their calling codes; the same for every picker.
    private static List<String> sRegions;
    private static List<Integer> sCodes;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadRegions(context);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < sRegions.size(); i++) {
            labels.add(countryName(sRegions.get(i)) + " (+" + sCodes.get(i) + ")");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        setSelection(sRegions.indexOf(DEFAULT_REGION));
    }

    private static synchronized void loadRegions(Context context) {
        if (sRegions != null) {
            return;
        }
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(context);
        List<String> regions = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
        Collections.sort(regions, (a, b) -> countryName(a).compareToIgnoreCase(countryName(b)));
        List<Integer> codes = new ArrayList<>();
        for (String region : regions) {
            codes.add(phoneNumberUtil.getCountryCodeForRegion(region));
        }
        sCodes = codes;
        sRegions = regions;
    }

    private static String countryName(String region) {
        return new Locale("", region).getDisplayCountry(Locale.ENGLISH);
    }

    /** Region of the selected country, e.g. "IN". */
    public String getSelectedCountryNameCode() {
        return sRegions.get(getSelectedItemPosition());
    }

    /** Calling code of the selected country without "+", e.g. "91". */
    public String getSelectedCountryCode() {
        return String.valueOf(sCodes.get(getSelectedItemPosition()));
    }

    /** Calling code of the selected country with "+", e.g. "+91". */
    public String getSelectedCountryCodeWithPlus() {
        return "+" + getSelectedCountryCode();
    }
}
