/*
 * A voter ID and name pair, both strings that stay null until set.
 */
package com.calbevia.janmatsangrah.SetterGetter;

public class VoterParchiData {
    private String Voterid;

    public String getVoterid() {
        return Voterid;
    }

    public void setVoterid(String voterid) {
        Voterid = voterid;
    }

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }
}
