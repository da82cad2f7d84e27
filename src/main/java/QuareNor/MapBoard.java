/*
 * One map's name with its rows of MapValues. The facade rewrites the name in place between the
 * stored and display forms.
 */
package QuareNor;

import java.util.List;

public class MapBoard 
{
        private String mapName;
        private List<MapValues> mapvalues;

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public List<MapValues> getMapvalues() {
        return mapvalues;
    }

    public void setMapvalues(List<MapValues> mapvalues) {
        this.mapvalues = mapvalues;
    }

    /**
     * Keeps the given list itself, not a copy, so boards built from one list share it.
     */
    public MapBoard(String mapName, List<MapValues> mapvalues) {
        this.mapName = mapName;
        this.mapvalues = mapvalues;
    }

}
