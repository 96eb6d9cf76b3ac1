package com.dranotix.voltron.param;

import com.google.gson.annotations.SerializedName;

/**
 * A named value sent to Monetate with the custom-variables event.
 */
public class CustomVariable {

    @SerializedName("variable")
    private final String mVariable;

    @SerializedName("value")
    private final String mValue;

    public CustomVariable(String variable, String value) {
        this.mVariable = variable;
        this.mValue = value;
    }
}
