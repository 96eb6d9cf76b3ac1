package com.dranotix.voltron.param;

/**
 * Body of a Reggie registration: the artist registered for and the fan's details.
 */
public class RegisterBody {

    private final String artistId;
    private final Registrant registrant;

    public RegisterBody(String artistId, Registrant registrant) {
        this.artistId = artistId;
        this.registrant = registrant;
    }
}
