/*
 * One recent-time record: the Steam ID and stage as loaded, the earlier time, and the user and
 * improvement that getRecentTimes fills in later. The stage is rewritten to its display form
 * before it is matched to a map board.
 */
package QuareNor;

public class RecentTimes 
{
    private String MYSQLSteamID;
    private String MYSQLStage;
    /**
     * getRecentTimes reads the whole part as minutes and the fraction as hundredths-seconds, so
     * 1.30 is 90 seconds.
     */
    private float MYSQLOldTime;
    private Users user;
    /**
     * Written in the same minutes.seconds form, so a 20-second gain is 0.20.
     */
    private float improvedTime;

    public RecentTimes(String MYSQLSteamID, String MYSQLStage, float MYSQLOldTime,Users user,float improvedTime) {
        this.MYSQLSteamID = MYSQLSteamID;
        this.MYSQLStage = MYSQLStage;
        this.MYSQLOldTime = MYSQLOldTime;
        this.user = user;
        this.improvedTime = improvedTime;
    }

    public String getMYSQLSteamID() {
        return MYSQLSteamID;
    }

    public void setMYSQLSteamID(String MYSQLSteamID) {
        this.MYSQLSteamID = MYSQLSteamID;
    }

    public String getMYSQLStage() {
        return MYSQLStage;
    }

    public void setMYSQLStage(String MYSQLStage) {
        this.MYSQLStage = MYSQLStage;
    }

    public float getMYSQLOldTime() {
        return MYSQLOldTime;
    }

    public void setMYSQLOldTime(float MYSQLOldTime) {
        this.MYSQLOldTime = MYSQLOldTime;
    }

    public Users getUser() {
        return user;
    }

    public void setUser(Users user) {
        this.user = user;
    }  

    public float getImprovedTime() {
        return improvedTime;
    }

    public void setImprovedTime(float improvedTime) {
        this.improvedTime = improvedTime;
    }
}
