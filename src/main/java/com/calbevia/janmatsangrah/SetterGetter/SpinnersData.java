/*
 * An id and name pair, both strings that stay null until set.
 */
package com.calbevia.janmatsangrah.SetterGetter;

public class SpinnersData {
    private String Id;
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    private String Name;
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }
}
