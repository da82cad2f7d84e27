package ZenvoDex;

import QuareNor.ErrorMessageDisplay;
import QuareNor.MapBoard;
import QuareNor.MapValues;
import QuareNor.RecentTimes;
import QuareNor.UserBanners;
import QuareNor.Users;

import com.google.common.collect.HashBiMap;

import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class takes care of connection to database for the execution of SQL backend.
 */
public class DataMapper {
    
    private static String DefaultAvatar = "https://steamcdn-a.akamaihd.net/steamcommunity/public/images/avatars/fe/fef49e7fa7e1997310d705b2a6158ff8dc1cdfeb_full.jpg";
    /**
     * This is read once, when the class is initialised, and shared by every Steam API call below.
     */
    private static String SteamApi = DBCPDataSource.getSetting("steam.api"); // address of the Steam Web API

    /**
     * Retrieves all map names from the database.
     *
     * @return A list of MapBoard objects containing all map names.
     * @throws SQLException If a database access error occurs.
     * @throws ErrorMessageDisplay If a custom error occurs.
     * @throws IOException If an I/O error occurs.
     * @throws PropertyVetoException If a property veto error occurs.
     */
    public static List<MapBoard> GetAllMapColoumns() throws SQLException, ErrorMessageDisplay, IOException, PropertyVetoException
    {
        List<MapBoard> AllMapColoumns = new ArrayList(); // List to hold all map names
        List<MapValues> mv = new ArrayList();
        // The first three columns of zetimer_table are not maps, so map columns start at index 4.
        // For example, a 10-column table yields 7 maps, from columns 4 to 10.
        int prefixSkip = 3; // Number of prefix columns to skip
        MapBoard mapboardnames = null;
        
        // Column names of zetimer_table are read from the result set metadata
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        
        try {
            // Open a connection to the database
            l_cCon = DBCPDataSource.getConnection();
            // Only the metadata is used. JDBC provides it even when the table has no rows, so the
            // map list does not depend on data.
            String l_sSQL = "SELECT * FROM `zetimer_table` LIMIT 1;";

            // Prepare and execute the SQL query
            l_pStatement = l_cCon.prepareStatement(l_sSQL);
            l_rsSearch = l_pStatement.executeQuery();

            // Retrieve metadata about the result set
            ResultSetMetaData metaData = l_rsSearch.getMetaData();

            // Get column names, skipping the first 'prefixSkip' columns
            for (int i = prefixSkip + 1; i <= metaData.getColumnCount(); i++) { // column indexes start at 1
                // Every MapBoard built here shares the same mv list instance.
                mapboardnames = new MapBoard(metaData.getColumnLabel(i), mv); // Create new MapBoard object
                AllMapColoumns.add(mapboardnames); // Add to list
            }
            
        } catch (SQLException ex) {

            throw new ErrorMessageDisplay("failed in DataMapper 1 " + ex.getMessage());
        } finally {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon); // Close database resources
        }
        
        // String.compareTo orders by character code, so uppercase names sort before lowercase
        // ones.
        Collections.sort(AllMapColoumns, (d1, d2) -> d1.getMapName().compareTo(d2.getMapName())); // Sort the map names alphabetically
        return AllMapColoumns; // Return the list of all map names
    }
    
    /**
     * Retrieves all user names from the database.
     *
     * @return A list of Users objects containing all user names.
     * @throws SQLException If a database access error occurs.
     * @throws ErrorMessageDisplay If a custom error occurs.
     * @throws IOException If an I/O error occurs.
     * @throws PropertyVetoException If a property veto error occurs.
     */
    public static List<Users> getAllUsersNameSteamIdInitialization() throws SQLException, ErrorMessageDisplay, IOException, PropertyVetoException
    {
        List<Users> userlist = new ArrayList(); // List to hold user objects
        Users user = null;
        // Steam IDs and user names are read from zetimer_table
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        
        try {
            // Open a connection to the database
            l_cCon = DBCPDataSource.getConnection();
            String l_sSQL = "SELECT steam_auth, name FROM `zetimer_table`";
 
            // Prepare and execute the SQL query
            l_pStatement = l_cCon.prepareStatement(l_sSQL);
            l_rsSearch = l_pStatement.executeQuery();

            // Iterate through the result set and create user objects
            while (l_rsSearch.next()) {
                user = new Users(l_rsSearch.getString(1), l_rsSearch.getString(2), "", 0, 0, 0);  // non-used data initialized as 0, string empty
                userlist.add(user); // Add user to list
            }
        } catch (SQLException ex) {
            throw new ErrorMessageDisplay("failed in DataMapper 2 " + ex.getMessage());
        }
        finally {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon); // Close database resources
        }
        
        return userlist; // Return the list of users
    }



    /**
     * Retrieves map times for all players for a specified map.
     *
     * @param mapindexes The map index or identifier.
     * @param LeaderBoard A list of all leaderboard entries.
     * @param Usermap A map of Steam ID to User objects.
     * @return A LinkedHashMap of Users and their completion times sorted by time.
     * @throws ErrorMessageDisplay If a custom error occurs.
     */
    public static LinkedHashMap<Users, Float> GetMapTimes(String mapindexes, List<Users> LeaderBoard, LinkedHashMap<String, Users> Usermap) throws ErrorMessageDisplay {
        String column = quoteIdentifier(mapindexes);
        // Column names cannot be bound as parameters, so the map name is quoted instead. The >
        // 0.00 filter drops unset times and times cleared by DeleteMapEntry. ASC puts the fastest
        // time first.
        String l_sSQL = "SELECT steam_auth, " + column + " FROM `zetimer_table` WHERE " + column + " > 0.00 ORDER BY " + column + " ASC;";
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        LinkedHashMap<Users, Float> usertimes = new LinkedHashMap<>(); // Map to store user times

        try {
            l_cCon = DBCPDataSource.getConnection();
            l_pStatement = l_cCon.prepareStatement(l_sSQL);
            l_rsSearch = l_pStatement.executeQuery();

            // Iterate through the result set and populate the map
            while (l_rsSearch.next()) {

                // A steam_auth missing from Usermap gives a null key. LinkedHashMap holds only one
                // null key, so each later unknown player overwrites its time without moving its
                // position.
                Users user = Usermap.get(l_rsSearch.getString(1));
                usertimes.put(user, l_rsSearch.getFloat(2));
            }

            l_cCon.close(); // Close the connection
        } catch (SQLException ex) {

            throw new ErrorMessageDisplay("failed in DataMapper GetMapTimes sql: " + l_sSQL + ex.getMessage());
                  
        } finally {

            CloseConnections(l_pStatement, l_rsSearch, l_cCon); // Close database resources
        }

        return usertimes; // Return the map of user times
    }


    

    /**
     * Sets user avatars from the database.
     *
     * @param userAvatarLinks The list of users to update with avatar links.
     * @return The updated list of user objects.
     * @throws IOException If an I/O error occurs.
     * @throws ErrorMessageDisplay If a custom error occurs.
     * @throws SQLException If a database access error occurs.
     */
    public static List<Users> SetUsersAvatars(List<Users> userAvatarLinks) throws IOException, ErrorMessageDisplay, SQLException
    {
        String l_SQL= "SELECT * FROM `userStrings`";
        HashBiMap<String,String> strList = HashBiMap.create();
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        
        try 
        {
            l_cCon = DBCPDataSource.getConnection();
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            l_rsSearch = l_pStatement.executeQuery();
            
            while(l_rsSearch.next())
            {
                // The key is the avatar string (column 1) and the value is steam_auth (column 2).
                // If two rows share an avatar string, put replaces the value, and only the later
                // steam_auth stays mapped.
                strList.put(l_rsSearch.getString(1), l_rsSearch.getString(2));
            }
          
         
            for(int i = 0 ; i < userAvatarLinks.size() ; i ++)
            {
                // The inverse view looks up by Steam ID. Users with no stored row get
                // DefaultAvatar. The list passed in is changed in place and also returned.
                String s = strList.inverse().get(userAvatarLinks.get(i).getSteamID());
                if(s != null)
                    userAvatarLinks.get(i).setAvatar(s);
                else
                    userAvatarLinks.get(i).setAvatar(DefaultAvatar);
            }
            
        } catch (SQLException ex) 
        {
            throw new ErrorMessageDisplay("Datamapper sql: " + l_SQL + ex.getMessage());
        } finally 
        {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);
        }
        
        return userAvatarLinks;
    }
    
    /**
     * Updates player avatars in the database.
     *
     * @param userAvatars The list of users to update.
     * @param ConvertedID The list of converted Steam IDs.
     * @param start The starting index for processing.
     * @param end The ending index for processing.
     * @throws ErrorMessageDisplay If a custom error occurs.
     * @throws MalformedURLException If a malformed URL is encountered.
     * @throws IOException If an I/O error occurs.
     */
    public static synchronized void UpdatePlayerAvatarsToDB(List<Users> userAvatars, List<String> ConvertedID, int start, int end ) throws ErrorMessageDisplay, MalformedURLException, IOException
    {   
        List<String> arr = new ArrayList();
        String Avatar = "";
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;

        // The table is created before the first insert. SetUsersAvatars reads it with SELECT *,
        // which relies on this column order: strings first, steam_auth second.
        String l_sSQL = "CREATE TABLE IF NOT EXISTS `userStrings` (`strings` VARCHAR(254) NOT NULL, `steam_auth` VARCHAR(65) NOT NULL, PRIMARY KEY (`steam_auth`));";
        
        try
        {
            l_cCon = DBCPDataSource.getConnection();
            l_pStatement = l_cCon.prepareStatement(l_sSQL);
            l_pStatement.executeUpdate();
            
            // All HTTP fetches finish before any row is written. An IOException from any fetch
            // propagates, and nothing for this range is stored.
            for(int i = start; i < end ; i++)
            {   
                StringBuilder sb = new StringBuilder();

                // ConvertedID is indexed relative to start (entry 0 is player start), while
                // userAvatars is indexed absolutely at i. For the range [start, end), ConvertedID
                // needs at least end - start entries.
                URL url = new URL(SteamApi + "/ISteamUser/GetPlayerSummaries/v0002/?key=YOUR_STEAM_API_KEY&steamids=" + ConvertedID.get(i - start)); 

                try (
                    InputStream is = url.openStream();
                    InputStreamReader in = new InputStreamReader(is);
                    BufferedReader reader = new BufferedReader(in)
                ) 
                {
                    String word;
                    while ((word = reader.readLine()) != null) 
                    {
                        sb.append(word);
                    }
                }        

                arr.add(sb.toString());           
            }
            
            // arr holds the responses starting at index 0 for player 'start'
            l_pStatement.close();
            // steam_auth is the primary key, so running this again for a player replaces their
            // avatar string instead of failing. The third parameter repeats the avatar for the
            // UPDATE branch.
            l_sSQL = "INSERT INTO `userStrings` (`steam_auth`, `strings`) VALUES (?, ?) ON DUPLICATE KEY UPDATE `strings` = ?";
            l_pStatement = l_cCon.prepareStatement(l_sSQL);
            for(int i = start ; i < end;i++)
            {
                // Responses without the avatarfull marker add nothing to the batch, so that user's
                // stored avatar stays as it was.
                if(arr.get(i - start).contains("avatarfull\":"))
                {
                    // The start offset of 13 skips the 12-character marker avatarfull": and the
                    // value's opening quote. The end is the quote before ,"personastate. For
                    // example, "avatarfull":"X","personastate" yields X.
                    Avatar = arr.get(i - start).substring(arr.get(i - start).indexOf("avatarfull\":") + 13, arr.get(i - start).indexOf("\",\"personastate"));

                    l_pStatement.setString(1, userAvatars.get(i).getSteamID());
                    l_pStatement.setString(2, Avatar);
                    l_pStatement.setString(3, Avatar);
                    l_pStatement.addBatch();
                }
            }
            // The batch runs once, after every response in the range has been parsed.
            l_pStatement.executeBatch();
        } catch (SQLException ex) 
        {

            throw new ErrorMessageDisplay("failed in DataMapper 5 sql: " + l_sSQL + ex.getMessage());
        } 
        finally 
        {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);

        }
               
        
    }


    /**
     * Retrieves times for a specific player across all maps.
     *
     * @param PlayerIndexSteamID The Steam ID of the player.
     * @return A list of times for the specified player.
     * @throws ErrorMessageDisplay If a custom error occurs.
     * @throws SQLException If a database access error occurs.
     * @throws IOException If an I/O error occurs.
     * @throws PropertyVetoException If a property veto error occurs.
     */
    public static List<Float> GetSpecificPlayerTimes(String PlayerIndexSteamID) throws ErrorMessageDisplay, SQLException, IOException, PropertyVetoException
    {
        List<Float> PlayerTimes = new ArrayList<>(); // List to hold player times
        List<MapBoard> AllMaps = GetAllMapColoumns(); // Get all map names

        String l_sSQL = "";
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
                
        try {
            l_cCon = DBCPDataSource.getConnection();

            // One query is run per map column on the same connection. Only positive times are
            // added, so positions in PlayerTimes do not line up with AllMaps.
            for (int i = 0; i < AllMaps.size(); i++) {
                String column = quoteIdentifier(AllMaps.get(i).getMapName());
                l_sSQL = "SELECT " + column + " FROM `zetimer_table` WHERE steam_auth = ? AND " + column + " > 0.00";

                l_pStatement = l_cCon.prepareStatement(l_sSQL);
                l_pStatement.setString(1, PlayerIndexSteamID);
                l_rsSearch = l_pStatement.executeQuery();

                // At most one value per map is taken, even if several rows share the steam_auth.
                if (l_rsSearch.next()) {
                    PlayerTimes.add(l_rsSearch.getFloat(1));
                }
                CloseConnections(l_pStatement, l_rsSearch, null); // each map's query is closed before the next
            }
        } catch (SQLException ex) {

            throw new ErrorMessageDisplay("failed in DataMapper sql: " + l_sSQL + ex.getMessage());
        } finally {
            // The last loop iteration already closed its statement and result set. Closing a
            // closed JDBC Statement or ResultSet has no effect, so only the connection is really
            // released here.
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);

        }

        return PlayerTimes; // Return the list of player times
    }

    /**
     * Retrieves maps related to a specific player.
     *
     * @param PlayerIndexSteamID The Steam ID of the player.
     * @return A list of MapBoard objects related to the specified player.
     * @throws ErrorMessageDisplay If a custom error occurs.
     * @throws SQLException If a database access error occurs.
     * @throws IOException If an I/O error occurs.
     * @throws PropertyVetoException If a property veto error occurs.
     */
    public static List<MapBoard> GetPlayerRelatedMaps(String PlayerIndexSteamID) throws ErrorMessageDisplay, SQLException, IOException, PropertyVetoException
    {
        List<MapBoard> AllPlayerRelatedMaps = new ArrayList();// List to hold related maps
        List<MapValues> mv = new ArrayList();
        List<MapBoard> AllMaps = GetAllMapColoumns(); // Get all map names
        MapBoard map = null;
        
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        String l_SQL = "";

        try {
            l_cCon = DBCPDataSource.getConnection();

            for (int i = 0; i < AllMaps.size(); i++) {
                // SQL statement to check if the player has played on the current map
                l_SQL = "SELECT " + quoteIdentifier(AllMaps.get(i).getMapName()) + " FROM `zetimer_table` WHERE steam_auth = ?";
                l_pStatement = l_cCon.prepareStatement(l_SQL);
                l_pStatement.setString(1, PlayerIndexSteamID);
                l_rsSearch = l_pStatement.executeQuery();

                if (l_rsSearch.next()) {
                    // getFloat returns 0 for SQL NULL, so a NULL time counts as not played.
                    if (l_rsSearch.getFloat(1) > 0) {
                        map = new MapBoard(AllMaps.get(i).getMapName(), mv);
                        AllPlayerRelatedMaps.add(map);
                    }
                }
                CloseConnections(l_pStatement, l_rsSearch, null); // each map's query is closed before the next
            }
        } catch (SQLException ex) {

            throw new ErrorMessageDisplay("failed in DataMapper sql: " + l_SQL + ex.getMessage());
        } finally {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);

        }

        return AllPlayerRelatedMaps; // Return the list of related maps
    }
    
    /**
     * Allows admin to log in.
     *
     * @param name Account name.
     * @param psw Password.
     * @return single digit integer for account management.
     * @throws ErrorMessageDisplay Custom exception to display error in the page.
     */
    public static int GetAdmin(String name, String psw) throws ErrorMessageDisplay
    {
        String l_SQL = "";
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;

        try {
            // The inner catch turns SQLException into ErrorMessageDisplay. The outer finally still
            // closes resources after any return inside.
            try {
                l_cCon = DBCPDataSource.getConnection();
                 // SQL statement to create the Admins table if it does not exist
                l_SQL = "CREATE TABLE IF NOT EXISTS `Admins` (`username` VARCHAR(64) NOT NULL, `password` VARCHAR(65) NOT NULL, `role` VARCHAR(65) NOT NULL, PRIMARY KEY (`username`));";
                l_pStatement = l_cCon.prepareStatement(l_SQL);
                l_pStatement.executeUpdate();
                l_pStatement.close();

                 // SQL statement to check if the provided username and password match an admin
                l_SQL = "SELECT role FROM `Admins` WHERE username = ? AND password = ?";
                l_pStatement = l_cCon.prepareStatement(l_SQL);
                l_pStatement.setString(1, name);
                l_pStatement.setString(2, psw);
                l_rsSearch = l_pStatement.executeQuery();
                if (l_rsSearch.next()) 
                {
                    // role is NOT NULL, so the switch never receives null. Any role other than
                    // these three falls through to 0, the same result as a failed match.
                    switch (l_rsSearch.getString(1)) 
                    {
                        case "Tech":
                            return 3;
                        case "Global Admin":
                            return 2;
                        case "Admin":
                            return 1;
                    }
                    return 0;
                } 
                else 
                {
                    return 0;
                }

            } catch (SQLException ex) {

                throw new ErrorMessageDisplay("failed in DataMapper sql: " + l_SQL + ex.getMessage());
            }
        } finally {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);

        }
    }
    
    /**
     * Deletes a map entry from a user's record.
     *
     * @param map The name of the map to delete.
     * @param steamID The Steam ID of the user.
     * @throws ErrorMessageDisplay If a custom error occurs.
     */
    public static void DeleteMapEntry(String map, String steamID) throws ErrorMessageDisplay
    {
        String l_SQL = "";
        
        // Create and execute the SQL to update the user's time for the specified map
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        
         try
        {
            l_cCon = DBCPDataSource.getConnection();
            // The time is set to zero rather than the row being deleted. Every read that filters
            // on > 0.00 then treats the map as not completed.
            l_SQL = "UPDATE `zetimer_table` SET " + quoteIdentifier(map) + " = 0.000 WHERE `steam_auth` = ?;";
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            l_pStatement.setString(1, steamID);
            l_pStatement.executeUpdate();
        } 
        catch (SQLException ex) 
        {

            throw new ErrorMessageDisplay("failed in DataMapper sql: " + l_SQL + ex.getMessage());
        }
        finally
        {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);

        }
        
         
    }
    
    /**
     * Hits API call to obtain the current map of the game server.
     *
     * @return An object with the map name as an attribute.
     * @throws IOException If an I/O error occurs.
     * @throws ErrorMessageDisplay If a custom error occurs.
     */
    public static MapBoard getCurrentMap()throws IOException, ErrorMessageDisplay
    {
        String GetCurrentmap = SteamApi + "/IGameServersService/GetServerList/v1/?key=YOUR_STEAM_API_KEY&filter=addr\\203.0.113.10:27015&limit=1";
        JSONObject json = readJsonFromUrl(GetCurrentmap); //fetch the current map data
        String sjson = json.toString();                 //convert to string to retrieve the current map name
        
        //covert into Map Board object
        List<MapValues> mv = new ArrayList();
        // The start offset of 6 skips the six characters map":" and the text ends before
        // ","specport". For example, "map":"X","specport" gives X. If either marker is missing,
        // indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        MapBoard map = new MapBoard(sjson.substring(sjson.indexOf("map\":\"") + 6 , sjson.indexOf("\",\"specport\"")),mv); //retrieve map name from string
       
        
        
        return map;
    }
    
    /**
     * Reads data from a reader.
     *
     * @param rd The Reader object to read from.
     * @return The string content read from the reader.
     * @throws IOException If an I/O error occurs.
     */
  private static String readAll(Reader rd) throws IOException 
  {
    StringBuilder sb = new StringBuilder();
    int cp;
    // read returns -1 only at end of stream, and any other value fits in a char, so the cast keeps
    // each UTF-16 unit as read.
    while ((cp = rd.read()) != -1) {
      sb.append((char) cp);
    }
    return sb.toString();
  }

  /**
   * Reads json from an api call to get information.
   *
   * @param url The url leading to the json API call.
   * @return Json object.
   * @throws IOException If an I/O error occurs.
   * @throws JSONException If a JSON error occurs.
   */
  public static JSONObject readJsonFromUrl(String url) throws IOException, JSONException 
  {
    // UTF-8 is set explicitly for the response. The reader in UpdatePlayerAvatarsToDB uses the
    // platform default charset.
    try (InputStream is = new URL(url).openStream();
         BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8"))))
    {
      return new JSONObject(readAll(rd));
    }
  }
  
    /**
     * Retrieves steam IDs of players currently in-game from HlStatsX.
     *
     * @return A list of Steam IDs of in-game players.
     * @throws ErrorMessageDisplay If a custom error occurs.
     */
    public static List<String> getHlstatsxIngamePlayerSteamID() throws ErrorMessageDisplay
    {
        List<String> ingamePlayersSteamID = new ArrayList();
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        String l_SQL = "";
        
        try 
        {
            l_cCon = DBCPDataSource2.getConnection();
            
            // This query uses DBCPDataSource2, a different pool from the timer tables, and only
            // reads rows for server_id 1.
            l_SQL = "SELECT steam_id FROM `hlstats_Livestats` WHERE server_id = 1";
            
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            l_rsSearch = l_pStatement.executeQuery();
            
            while(l_rsSearch.next())
            {
                ingamePlayersSteamID.add(l_rsSearch.getString(1));
            }
        }
        catch (SQLException ex) 
        {
            throw new ErrorMessageDisplay("failed in DataMapper sql: " + l_SQL + ex.getMessage());
        }
        finally
        {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);

        }
        
        return ingamePlayersSteamID;
    }

    
    /**
     * Retrieves current map levels for a specific map.
     *
     * @param map The MapBoard object representing the map.
     * @return A list of current map levels related to the given map.
     * @throws SQLException If a database access error occurs.
     * @throws ErrorMessageDisplay If a custom error occurs.
     * @throws IOException If an I/O error occurs.
     * @throws PropertyVetoException If a property veto error occurs.
     */
    public static List<MapBoard> getCurrentMapLevels(MapBoard map) throws SQLException, ErrorMessageDisplay, IOException, PropertyVetoException
    {
        List<MapBoard> allColoumns = GetAllMapColoumns(); //Get all database coloumnt. Aka map levels
        List<MapBoard> currentLvls = new ArrayList();


        //Return only the levels that concern the current map
        for(int i = 0 ; i < allColoumns.size() ; i++)
        {
            // contains is a substring match, so every column whose name includes the current map
            // name is returned as one of its levels.
            if(allColoumns.get(i).getMapName().contains(map.getMapName()))
                currentLvls.add(allColoumns.get(i));
        }
        
        return currentLvls;
    }
    
    /**
     * Gets a map containing all admins' names and corresponding roles.
     *
     * @return A Map of admin names (keys) and their roles (values).
     * @throws ErrorMessageDisplay If a custom error occurs.
     */
    public static Map<String,String> getAllAdmins() throws ErrorMessageDisplay
    {
        // HashMap gives no ordering, so admins come back in no particular order.
        Map<String, String> HM = new HashMap<String,String>();
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        String l_SQL = "SELECT username, role FROM `Admins`";
        
        try 
        {
            l_cCon = DBCPDataSource.getConnection();
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            l_rsSearch = l_pStatement.executeQuery();

            while (l_rsSearch.next())
            {
                HM.put(l_rsSearch.getString(1),l_rsSearch.getString(2) );
            }
        }
        catch (SQLException ex) 
        {

            throw new ErrorMessageDisplay("failed in DataMapper sql: " + l_SQL + ex.getMessage());
        }
        finally
        {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);

        }
        
        
        return HM;
    }
    
    
    /**
     * Creates a new admin in the database.
     *
     * @param name The admin's name.
     * @param password The admin's password.
     * @param role The role to assign to the admin.
     * @throws ErrorMessageDisplay If a custom error occurs.
     */
    public static void createAdmin(String name, String password, String role) throws ErrorMessageDisplay
    {
        // There is no ON DUPLICATE KEY clause, so an existing username violates the primary key.
        // The SQLException is rethrown as ErrorMessageDisplay.
        String l_SQL = "INSERT INTO `Admins` (`username`,`password`,`role`) VALUES (?, ?, ?)";
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        
        try 
        {
            
            l_cCon = DBCPDataSource.getConnection();
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            l_pStatement.setString(1, name);
            l_pStatement.setString(2, password);
            l_pStatement.setString(3, role);
            
            l_pStatement.executeUpdate();

        }
        catch (SQLException ex) 
        {

            throw new ErrorMessageDisplay("failed in DataMapper sql: " + l_SQL + ex.getMessage());
        }
        finally
        {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);

        }
    
    }
    
    /**
     * Gets completion times for a specific map in the following format.
     *
     * @param mapname The MapBoard object representing the map.
     * @param LeaderBoardInfo A list of Users for leaderboard information.
     * @param UserMap A map of Steam IDs to User objects.
     * @return A LinkedHashMap of Users and their completion times.
     * @throws ErrorMessageDisplay If a custom error occurs.
     */
    public static LinkedHashMap<Users, Float> GetMapRelatedTimes(MapBoard mapname, List<Users> LeaderBoardInfo, Map<String,Users> UserMap) throws ErrorMessageDisplay
    {
        LinkedHashMap<Users, Float> LHM = new LinkedHashMap();      // Map to store user times
        int index = 0;
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        
        String column = quoteIdentifier(mapname.getMapName());
        String l_SQL = "SELECT steam_auth, " + column + " FROM `zetimer_table` WHERE " + column + " > 0.00 ORDER BY " + column + " ASC;";
        try 
        {
            l_cCon = DBCPDataSource.getConnection();
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            l_rsSearch = l_pStatement.executeQuery();

            while (l_rsSearch.next())
            {
                Users user = UserMap.get(l_rsSearch.getString(1));
                // indexOf compares with equals. If the steam_auth is missing from UserMap, or its
                // user is not in LeaderBoardInfo, index is -1 and get(-1) throws
                // IndexOutOfBoundsException, which the SQLException handler does not catch.
                index = LeaderBoardInfo.indexOf(user);

                // The key stored is the LeaderBoardInfo element that equals the looked-up user.
                // Rows arrive fastest first, and the LinkedHashMap keeps that order.
                LHM.put(LeaderBoardInfo.get(index), l_rsSearch.getFloat(2));
            }

        } 
        catch (SQLException ex) 
        {
            throw new ErrorMessageDisplay("failed in DataMapper GetMapRelatedTimes sql: " + l_SQL + ex.getMessage());
        }
        finally
        {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);

        }
        
        return LHM;
    }
    
    /**
     * Gets user banners for the displaying differents banners across the players.
     *
     * @param PlayerLeaderBoard A list of all leaderboard players.
     * @param ConvertedID A list of converted Steam IDs.
     * @return A list of UserBanners objects.
     * @throws ErrorMessageDisplay If a custom error occurs.
     */
    public static List<UserBanners> getUserbanners(List<Users> PlayerLeaderBoard, List<String> ConvertedID) throws ErrorMessageDisplay
    {
        List<UserBanners> UBList = new ArrayList<>();
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        
        List<Integer> user_id = new ArrayList<>(), user_group_id = new ArrayList<>();
        List<Long> Provider_key = new ArrayList<>();
        String l_SQL = "SELECT t2.user_id, t2.provider_key, t1.user_group_id FROM `xf_user_group_relation` t1, `xf_user_external_auth` t2  WHERE t1.user_id = t2.user_id AND t2.provider = \"steam\"";
        
        try
        {
            // The banner data comes from DBCPDataSource3. Only users with a steam external auth
            // row are joined.
            l_cCon = DBCPDataSource3.getConnection();
            l_pStatement = l_cCon.prepareStatement(l_SQL);
            l_rsSearch = l_pStatement.executeQuery();

            while (l_rsSearch.next())
            {
                user_id.add(l_rsSearch.getInt(1));
                Provider_key.add(l_rsSearch.getLong(2));
                user_group_id.add(l_rsSearch.getInt(3));
            }
                
            int indexIDs = 0;
            int counter = 0;
            // Rows are grouped into runs of consecutive rows with the same provider key, giving
            // one UserBanners per run. Only adjacent rows are merged, because the query has no
            // ORDER BY. If the query returns no rows, the check below returns an empty list.
            for(;;)
            {
                if(indexIDs >= user_id.size())
                    return UBList;
                
                List<Integer> Iarr = new ArrayList<>();
                // Collect the banner groups of all consecutive rows sharing the same provider key
                while(indexIDs < user_id.size() && Provider_key.get(indexIDs).intValue() == Provider_key.get(counter).intValue())
                {
                    int groupID = user_group_id.get(indexIDs);
                    // Only these group IDs go into the banner list. Other groups are skipped but
                    // still advance indexIDs, so a run can end up with an empty Iarr.
                    if(groupID == 6 || groupID == 7 || groupID == 8 || groupID == 10 || groupID == 11 || groupID == 12 || groupID == 15 || groupID == 19 || groupID == 25)
                        Iarr.add(user_group_id.get(indexIDs));
                    indexIDs++;
                }
                
                // counter marks the first row of the next run, which the while condition compares
                // against.
                counter = indexIDs;
                boolean end = false;
                // When every row has been consumed, the last run is still matched below before the
                // loop exits.
                if(indexIDs >= user_id.size())
                {
                    end = true;
                }

                // Provider_key.get(indexIDs - 1) is the key of the group just collected. Its
                // decimal string is looked up in ConvertedID, and that position is then used in
                // PlayerLeaderBoard, so both lists must be in the same order. A key not in
                // ConvertedID produces no banner.
                int index = ConvertedID.indexOf(String.valueOf(Provider_key.get(indexIDs - 1)));

                if(index != -1)
                {
                    UserBanners ub = new UserBanners(Iarr,PlayerLeaderBoard.get(index));
                    UBList.add(ub);
                }                      

                if(end)
                    break;

            }
            
        } 
        catch (SQLException ex) 
        {
            throw new ErrorMessageDisplay("failed in DataMapper getUserbanners sql: " + l_SQL + ex.getMessage());
        }
        finally
        {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);

        }
        
        return UBList;
    }
    
    public static List<RecentTimes> getRecentTimes() throws ErrorMessageDisplay
    {
        
        List<RecentTimes> RTlist = new ArrayList<>();
        Connection l_cCon = null;
        PreparedStatement l_pStatement = null;
        ResultSet l_rsSearch = null;
        String SQL = "SELECT * FROM `recenttimes_table`";
        
        try
        {
            l_cCon = DBCPDataSource.getConnection();
            l_pStatement = l_cCon.prepareStatement(SQL);
            l_rsSearch = l_pStatement.executeQuery();
                
            // At most 500 rows are kept. With no ORDER BY, which 500 depends on the order the
            // database returns. Column 1 is not read.
            while(l_rsSearch.next() && RTlist.size() < 500)
            {
                // Columns 2, 3 and 4 fill the object. The last two constructor arguments are
                // always null and 0 here.
                RecentTimes RT = new RecentTimes(l_rsSearch.getString(2), l_rsSearch.getString(3), l_rsSearch.getFloat(4), null, 0);
                RTlist.add(RT);
            }
            
        } 
        catch (SQLException ex) 
        {
            throw new ErrorMessageDisplay("failed in DataMapper getRecentTimes sql: " + SQL + ex.getMessage());
        }
        finally
        {
            CloseConnections(l_pStatement, l_rsSearch, l_cCon);

        }
        
        return RTlist;
    }
    
    
    
   /**
    * Quotes a column name as a MySQL identifier.
    *
    * @param name The column name.
    * @return The name enclosed in backticks with embedded backticks doubled.
    */
   private static String quoteIdentifier(String name)
   {
       // Backticks inside the name are doubled, so a`b becomes `a``b`. String.valueOf turns a null
       // name into the column name null.
       return "`" + String.valueOf(name).replace("`", "``") + "`";
   }

   /**
    * Closes the given database resources, logging any failure.
    *
    * @param ps The statement to close.
    * @param rs Result from the SQL query.
    * @param con The database connection to close.
    */
   public static void CloseConnections(PreparedStatement ps, ResultSet rs, Connection con)
   {
       // Resources close in reverse order of opening: result set, statement, then connection. Each
       // failure is logged without stopping the remaining closes. Null arguments are skipped,
       // which lets the loops close a statement while keeping the connection.
       if (rs != null){try {rs.close();} catch (SQLException ex)
        {
            Logger.getLogger(DataMapper.class.getName()).log(Level.SEVERE, null, ex);
        }}
       if (ps != null){try {ps.close();} catch (SQLException ex)
        {
            Logger.getLogger(DataMapper.class.getName()).log(Level.SEVERE, null, ex);
        }}
       if (con != null){try {con.close();} catch (SQLException ex)
        {
            Logger.getLogger(DataMapper.class.getName()).log(Level.SEVERE, null, ex);
        }}
   }
   
}
