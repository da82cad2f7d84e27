/*
 * Mutable holder for one player's Steam id, name, avatar, rank, points and times count, with a
 * getter and setter for each field. It does not override equals or hashCode, so instances compare
 * by identity. As a result, UserBanners objects are equal only when they hold the same Users
 * object.
 */
package QuareNor;

public class Users {
    private String steamID, name, Avatar;
    private int Rank, PlayerPoints, Times;
    
    /**
     * Values are stored as given, with no checks, so null strings and any int values are accepted.
     */
    public Users(String steamID, String name, String Avatar, int Rank, int PlayerPoints, int Times) {
        this.steamID = steamID;
        this.name = name;
        this.Avatar = Avatar;
        this.Rank = Rank;
        this.PlayerPoints = PlayerPoints;
        this.Times = Times;
    }

    public String getSteamID() {
        return steamID;
    }

    public void setSteamID(String steamID) {
        this.steamID = steamID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String Avatar) {
        this.Avatar = Avatar;
    }

    public int getRank() {
        return Rank;
    }

    public void setRank(int Rank) {
        this.Rank = Rank;
    } 
    
    public int getPlayerPoints() {
        return PlayerPoints;
    }

    public void setPlayerPoints(int PlayerPoints) {
        this.PlayerPoints = PlayerPoints;
    }
    
    public int getTimes() {
        return Times;
    }

    public void setTimes(int Times) {
        this.Times = Times;
    }

}
