package com.obrenor.app.model.setListFM;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * The setlist search answer, bound from JSON; callers only need to know it arrived.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArtistSetListFMData implements Serializable {


}
