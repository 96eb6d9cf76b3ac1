/*
 * Represents one performance's set list, holding the artist, date, venue, tour name, external ids
 * and its songs. JPA annotations map some of these fields to columns. setListsMatch decides
 * whether two set lists describe the same performance data by comparing a chosen subset of fields
 * through Utils.
 */
package com.obrenor.app.model;

import com.obrenor.app.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ManyToMany;
import javax.persistence.OneToOne;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetList extends AbstractEntity implements Serializable {
    private static Logger logger = LoggerFactory.getLogger(SetList.class);

    @OneToOne
    @Column(name="ARTIST_ID")
    private Artist artist;
    @Column(name="SETLIST_DATE")
    private Date performanceDate;
    @ManyToMany
    private List<Song> songs;
    private String serverId;
    private String musicBrainzId;
    @Column(name="SETLIST_VENUE_NAME")
    private String tourName;
    private String venueCityState;
    private String venueName;

    public Artist getArtist() { return artist; }
    public void setArtist(Artist artist) { this.artist = artist; }

    public String getTourName() { return tourName; }
    public void setTourName(String tourName) { this.tourName = tourName; }

    public Date getPerformanceDate() { return performanceDate; }
    public void setPerformanceDate(Date performanceDate) { this.performanceDate = performanceDate; }

    public List<Song> getSongs() { return songs; }
    public void setSongs(List<Song> songs) { this.songs = songs; }

    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }

    public String getMusicBrainzId() { return musicBrainzId; }
    public void setMusicBrainzId(String musicBrainzId) { this.musicBrainzId = musicBrainzId; }

    public String getVenueCityState() { return venueCityState; }
    public void setVenueCityState(String venueCityState) { this.venueCityState = venueCityState; }

    public String getVenueName() { return venueName; }
    public void setVenueName(String venueName) { this.venueName = venueName; }

    /**
     * Returns true only when venue name, MusicBrainz id, venue city and state, performance date
     * and artist tap id all match under Utils. Tour name, server id and songs are not compared.
     * Because || short-circuits, the artist tap ids are read only after every earlier field has
     * matched. At that point both artists must be non-null.
     */
    public static boolean setListsMatch(SetList s1, SetList s2) {
        boolean changed = false;
        changed = !(Utils.stringsMatch(s1.getVenueName(), s2.getVenueName()) &&
                Utils.stringsMatch(s1.getMusicBrainzId(), s2.getMusicBrainzId())) ||
                  !Utils.stringsMatch(s1.getVenueCityState(), s2.getVenueCityState()) ||
                  !Utils.datesMatch(s1.getPerformanceDate(), s2.getPerformanceDate())  ||
                  !Utils.stringsMatch(s1.getArtist().getTapId(),s2.getArtist().getTapId());
        return !changed;
    }


    /**
     * Writes the id, server id and MusicBrainz id. The artist part appears only when an artist is
     * set, and venue, date and songs are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("setlist{").append(getId()).append(",").append(serverId).append(",").append(musicBrainzId).append(",");
        if(artist !=null) {
            sb.append("artist<").append(artist.getId()).append(",").append(artist.getTapId()).append(",").append(">");
        }
        sb.append("}");
        return sb.toString();
    }
}
