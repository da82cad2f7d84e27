/*
 * One row of a map board: the 0-based position the facade gave the user, the user, their time on
 * that map and the points ConvertPositionToPoints awarded for that position.
 */
package QuareNor;

public class MapValues 
{
    private int position;
    /**
     * The facade's lookups call equals on this user and compare its Steam ID, so it must not be
     * null.
     */
    private Users user;
    private float time;
    private int mapPoints;
    
    public MapValues(int position, Users user, float time,int mapPoints) {
        this.position = position;
        this.user = user;
        this.time = time;
        this.mapPoints = mapPoints;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Users getUser() {
        return user;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public int getMapPoints() {
        return mapPoints;
    }

    public void setMapPoints(int mapPoints) {
        this.mapPoints = mapPoints;
    }

    
}
