package com.obrenor.app.model.setListFM;

public class ArtistSetListFMData {
}
