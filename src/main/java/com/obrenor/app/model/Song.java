/*
 * A single song within a set list, holding its name, artist name, links, encore flag and position.
 * songsMatch compares two songs on their content fields.
 */
package com.obrenor.app.model;

import com.obrenor.app.Utils;

public class Song extends AbstractEntity {

    private String setListId;


    private String name;
    private String artistName;
    private String buyUrl;              // external link to buy
    private boolean isEncore;
    private String previewUrl;

    /**
     * Position of the song within its set list; it stays 0 until setSequence is called.
     */
    private int sequence = 0;

    public String getSetListId() {return setListId;}
    public void setSetListId(String setListId) {this.setListId = setListId;}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public boolean isEncore() {
        return isEncore;
    }

    public void setEncore(boolean encore) {
        isEncore = encore;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("song{").append(sequence).append(",").append(name).append(",").append(previewUrl).append(",").append(artistName).append("}");
        return sb.toString();
    }

    /**
     * Returns true when name, preview URL, buy URL, artist name and encore flag all match under
     * Utils. Sequence and set list id are ignored, so the same song at a different position still
     * matches.
     */
    public static boolean songsMatch(Song s1, Song s2) {
        boolean changed = false;
        changed = !(Utils.stringsMatch(s1.getName(), s2.getName()) &&
                    Utils.stringsMatch(s1.getPreviewUrl(), s2.getPreviewUrl())) ||
                    !Utils.stringsMatch(s1.getBuyUrl(), s2.getBuyUrl()) ||
                    !Utils.stringsMatch(s1.getArtistName(),s2.getArtistName()) ||
                    s1.isEncore != s2.isEncore;
        return !changed;
    }


}
