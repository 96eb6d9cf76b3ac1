package com.obrenor.app.model.exactTarget;

import java.io.Serializable;

/**
 * A tracking call the marketing-cloud service accepted; rejected calls fail the parse instead.
 */
public class ETTrackParserResponse implements Serializable {


}
