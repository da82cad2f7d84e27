/*
 * Static facade between callers and ZenvoDex.DataMapper that loads users and maps, scores players
 * and builds per-map and per-player views. Map names exist in two forms: stored names ending in
 * "S<digits>" are shown as "<base> Stage: <digits>", and ConvertPageNameToDBName turns a shown
 * name back before DataMapper is queried by it. A map's points come from ConvertPositionToPoints
 * applied to each user's place in the ordered times DataMapper returns; they are summed onto the
 * leaderboard's Users objects, which are then sorted and ranked. Several methods change the lists
 * passed in and return those same lists. Steam IDs are converted between the STEAM_, [U:..] and
 * 64-bit community forms for avatar, banner and in-game lookups.
 */
package QuareNor;

import ZenvoDex.DataMapper;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

public class LogicFacade
{
    /**
     * Returns the DataMapper list itself, with its map names rewritten in place to the display
     * form.
     */
    public static List<MapBoard> GetAllMapColoumns() throws ErrorMessageDisplay, SQLException, IOException, PropertyVetoException
    {
        List<MapBoard> AllMapColoumns = DataMapper.GetAllMapColoumns();
        //turn the db stage names into the display names
        AllMapColoumns = MapNameUpdate(AllMapColoumns);
        return AllMapColoumns;
    }  
    
    /**
     * Loads users, then returns whatever SetUsersAvatars gives back for them.
     */
    public static List<Users> getAllUsersNameSteamIdInitialization() throws SQLException, ErrorMessageDisplay, IOException, PropertyVetoException
    {
        List<Users> users = DataMapper.getAllUsersNameSteamIdInitialization();
        users = DataMapper.SetUsersAvatars(users);
        return users;
    }
       
    /**
     * The session's leaderboard with avatars set; users are loaded first when the session has none.
     */
    public static List<Users> GetAllUsersNameSteamIdAvatar(List<Users> users) throws SQLException, ErrorMessageDisplay, IOException, PropertyVetoException
    {
        if (users == null)
        {
            users = DataMapper.getAllUsersNameSteamIdInitialization();
        }
        return DataMapper.SetUsersAvatars(users);
    }

    /**
     * Rewrites each name in place: it walks back from the last character over trailing digits, and
     * if the character before them is 'S' the name becomes prefix + " Stage: " + digits, so
     * "mapS3" becomes "map Stage: 3".
     */
    private static List<MapBoard> MapNameUpdate(List<MapBoard> AllMapColoumns)
    {
        int l_iLength = 0;
        for (int i = 0; i < AllMapColoumns.size(); i++) 
        {
            // An empty name, or one made only of digits, drives charAt below index 0 and throws
            // StringIndexOutOfBoundsException.
            l_iLength = AllMapColoumns.get(i).getMapName().length()-1;
            while (Character.isDigit(AllMapColoumns.get(i).getMapName().charAt(l_iLength))) 
            {
                l_iLength--;
            }
            // A name ending in 'S' with no digits also matches here, so "mapS" becomes "map Stage:
            // ".
            if (AllMapColoumns.get(i).getMapName().charAt(l_iLength) == 'S')
            {
                StringBuilder sb = new StringBuilder();
                sb = sb.append(AllMapColoumns.get(i).getMapName().substring(0, l_iLength));
                
                        // The argument reads the old name before setMapName runs, so the digit
                        // suffix is taken from the stored form.
                        AllMapColoumns.get(i).setMapName(sb.toString() + " Stage: " 
                        + AllMapColoumns.get(i).getMapName().substring(l_iLength + 1, AllMapColoumns.get(i).getMapName().length()));
            } 
        }  
        return AllMapColoumns;
    }
    
    /**
     * Same rule as MapNameUpdate applied to stage names, so getRecentTimes can match them against
     * the display names held by MapBoard.
     */
    private static List<RecentTimes> MapNameUpdateRecentTimes(List<RecentTimes> AllRecentTimes)
    {
        int l_iLength = 0;
        for (int i = 0; i < AllRecentTimes.size(); i++) 
        {
            l_iLength = AllRecentTimes.get(i).getMYSQLStage().length()-1;
            while (Character.isDigit(AllRecentTimes.get(i).getMYSQLStage().charAt(l_iLength))) 
            {
                l_iLength--;
            }
            if (AllRecentTimes.get(i).getMYSQLStage().charAt(l_iLength) == 'S')
            {
                StringBuilder sb = new StringBuilder();
                sb = sb.append(AllRecentTimes.get(i).getMYSQLStage().substring(0, l_iLength));
                
                        AllRecentTimes.get(i).setMYSQLStage(sb.toString() + " Stage: " 
                        + AllRecentTimes.get(i).getMYSQLStage().substring(l_iLength + 1, AllRecentTimes.get(i).getMYSQLStage().length()));
            } 
        }  
        return AllRecentTimes;
    }
    
    /**
     * Handles one batch of at most 200 users from index start. Callers advance start by 200 per
     * call until it reaches the list size.
     */
    public static synchronized void UpdatePlayerAvatarsToDB(List<Users> userAvatarLinks, int start) throws IOException, ErrorMessageDisplay
    { 
       // Entry k of ConvertedID belongs to the user at index start + k.
       List<String> ConvertedID = new ArrayList<String>();
       int indexRange = start;
       // The end index is start + 200, capped at the list size: with 450 users, start 200 gives
       // 400 and start 400 gives 450. The method is synchronized on the class, so only one batch
       // runs at a time.
       if(start+200 >= userAvatarLinks.size())
       {
           indexRange = userAvatarLinks.size();
       }
       else
       {
          indexRange += 200; 
       }
       
       for (int i = start; i < indexRange; i++) 
       {
            // IDs in neither recognised format become "0".
            ConvertedID.add(Long.toString(convertSteamIdToCommunityId(userAvatarLinks.get(i).getSteamID())));
       }
           
       // Passes the whole list with start and end so DataMapper can line ConvertedID up with that
       // slice.
       DataMapper.UpdatePlayerAvatarsToDB(userAvatarLinks,ConvertedID,start,indexRange);     
    }

    /**
     * Updates the avatars of every user, in batches of 200.
     */
    public static void UpdatePlayerAvatarsToDB(List<Users> userAvatarLinks) throws IOException, ErrorMessageDisplay
    {
        // Steps 0, 200, 400 and so on; an empty list makes no call.
        for (int i = 0; i < userAvatarLinks.size(); i += 200)
        {
            UpdatePlayerAvatarsToDB(userAvatarLinks, i);
        }
    }

    public static long convertSteamIdToCommunityId(String steamId) {
    // The first digit after STEAM_ is matched but not used in the result.
    if (steamId.matches("^STEAM_[0-1]:[0-1]:[0-9]+$")) {
        // substring(8) skips "STEAM_X:", leaving Y and Z.
        String[] tmpId = steamId.substring(8).split(":");
        // Community ID = Z * 2 + Y + base: STEAM_0:1:10 gives 1 + 20 + base = 76561197960265749. A
        // Z too large for a long makes Long.valueOf throw NumberFormatException.
        return Long.valueOf(tmpId[0]) + Long.valueOf(tmpId[1]) * 2 + 76561197960265728L;
    } else if (steamId.matches("^\\[U:[0-1]:[0-9]+\\]+$")) {
        // [U:1:N] gives N + base, so [U:1:21] gives base + 21.
        String[] tmpId = steamId.substring(3, steamId.length() - 1).split(":");
        return Long.valueOf(tmpId[1]) + 76561197960265728L;
    } else {
        // Callers turn this 0 into the string "0".
        return 0;
    }
    }
    
    /**
     * Linear search for an exact Steam ID match; returns the first match, or null when there is
     * none.
     */
    public static Users getUser(String PlayerIndexSteamID,List<Users> users,List<MapBoard> mapBoard) throws ErrorMessageDisplay
    {
        for (int i = 0; i < users.size(); i++) 
        {
            if(users.get(i).getSteamID().equals(PlayerIndexSteamID))    
            {
                return users.get(i);
            }
        }
        return null;
    }
    
    /**
     * Adds to each user's existing points without resetting them, so running it twice on the same
     * objects doubles every total.
     */
    public static List<Users> getPlayerPointsAndRankInitialization(List<Users> LeaderBoard,List<MapBoard> AllMapColoumns) throws ErrorMessageDisplay, SQLException, IOException, PropertyVetoException
    {
        int Points = 0;
        int index = 0;
        LinkedHashMap<String, Users> HM = new LinkedHashMap<>();
        
        // A later duplicate Steam ID replaces the earlier one in HM.
        for (int i = 0; i < LeaderBoard.size(); i++) 
        {
            HM.put(LeaderBoard.get(i).getSteamID(), LeaderBoard.get(i));
        }
        
          for (int i = 0; i < AllMapColoumns.size(); i++) 
        {
            // Queries by stored name. The iteration order of the returned map is treated as
            // finishing order, so key j is position j.
            LinkedHashMap<Users,Float> usertimes = DataMapper.GetMapTimes(ConvertPageNameToDBName(AllMapColoumns.get(i).getMapName()),LeaderBoard,HM);  
            List<Users> tempusers = new ArrayList<>(usertimes.keySet());
        
            for (int j = 0; j < tempusers.size(); j++)  
            {
                // With 4 timed users, positions 0 to 3 earn 100, 75, 50 and 25.
                Points = ConvertPositionToPoints(j, tempusers.size(), Points);  

                Users user = HM.get(tempusers.get(j).getSteamID());
                if(user != null)
                {                     
                    // HM holds the same objects as LeaderBoard, so indexOf finds the entry to
                    // update.
                    index = LeaderBoard.indexOf(user);
                    LeaderBoard.get(index).setPlayerPoints(LeaderBoard.get(index).getPlayerPoints()+ Points);
                }
            }
        }
       
        // List.sort is stable, so users tied on points keep their current relative order.
        LeaderBoard.sort(Comparator.comparing(Users::getPlayerPoints).reversed());
        
        for (int i = 0; i < LeaderBoard.size(); i++) 
        {
            // Ranks start at 1 for the highest total.
            LeaderBoard.get(i).setRank(i+1);
        }   
                      
        return LeaderBoard;
    }
    
     /**
      * Adds points for the current map's levels only, on top of the totals already held, then
      * re-sorts and re-ranks just as the initialization does.
      */
     public static List<Users> getPlayerPointsAndRankUpdates(List<Users> LeaderBoard,List<MapBoard> AllMapColoumns) throws ErrorMessageDisplay, SQLException, IOException, PropertyVetoException
    {
        int Points = 0;
        int index = 0;
        LinkedHashMap<String, Users> HM = new LinkedHashMap<>();
        
        for (int i = 0; i < LeaderBoard.size(); i++) 
        {
            HM.put(LeaderBoard.get(i).getSteamID(), LeaderBoard.get(i));
        }  
        
        // The current map and its levels come from DataMapper rather than from AllMapColoumns.
        MapBoard map = DataMapper.getCurrentMap();
        List<MapBoard> MapLvls = DataMapper.getCurrentMapLevels(map);
        
        List<String> IngamePlayersSteamID = DataMapper.getHlstatsxIngamePlayerSteamID();
        
        List<Users> IngamePlayers = ConvertSteam3ToSteam2(IngamePlayersSteamID,HM);//HL returns steamid3 and the users are keyed by steamid2

        for (int i = 0; i < MapLvls.size(); i++) 
        {
            // Passes only the in-game players where the initialization passes the whole
            // leaderboard, so positions and the n in each points share come from that smaller
            // group.
            LinkedHashMap<Users,Float> usertimes = DataMapper.GetMapTimes(ConvertPageNameToDBName(MapLvls.get(i).getMapName()),IngamePlayers,HM);  
            List<Users> tempusers = new ArrayList<>(usertimes.keySet());
        
            for (int j = 0; j < tempusers.size(); j++)  
            {
                Points = ConvertPositionToPoints(j, tempusers.size(), Points);  

                Users user = HM.get(tempusers.get(j).getSteamID());
                if(user != null)
                {                     
                    index = LeaderBoard.indexOf(user);
                    LeaderBoard.get(index).setPlayerPoints(LeaderBoard.get(index).getPlayerPoints()+ Points);
                }
            }
        }
       
        LeaderBoard.sort(Comparator.comparing(Users::getPlayerPoints).reversed());
        
        for (int i = 0; i < LeaderBoard.size(); i++) 
        {
            LeaderBoard.get(i).setRank(i+1);
        }   
                      
        return LeaderBoard;
    }

    
    /**
     * Scores all maps the first time, and only the current map's levels on updates.
     */
    public static List<Users> getPlayerPointsAndRank(List<Users> LeaderBoard,List<MapBoard> AllMapColoumns,boolean updates) throws ErrorMessageDisplay, SQLException, IOException, PropertyVetoException
    {
        if (updates)
        {
            return getPlayerPointsAndRankUpdates(LeaderBoard, AllMapColoumns);
        }
        return getPlayerPointsAndRankInitialization(LeaderBoard, AllMapColoumns);
    }

     public static int GetAdmin(String name,String psw) throws ErrorMessageDisplay
     {
         return DataMapper.GetAdmin(name, psw);
     }
      
    public static void DeleteMapEntry(String map,String SteamID) throws ErrorMessageDisplay
    {
        // The display name must be converted back, because the delete is keyed by the stored name.
        map = ConvertPageNameToDBName(map);
        DataMapper.DeleteMapEntry(map,SteamID);
    }
    
    /**
     * Inverse of MapNameUpdate: "map Stage: 3" becomes "mapS3". Names that don't end in a digit or
     * lack "Stage:", such as "map Stage: ", are returned unchanged.
     */
    private static String ConvertPageNameToDBName(String map) throws ErrorMessageDisplay
    {
        int Stage = 0;
        int l_iLength = map.length()-1;    
            // Walks back over the trailing digits, then moves forward one to the first digit.
            if (Character.isDigit(map.charAt(l_iLength)) && map.contains("Stage:")) {
            while (Character.isDigit(map.charAt(l_iLength))) {
                l_iLength--;
            }
            l_iLength++;
            if (l_iLength < map.length()) {
                // Integer.valueOf drops leading zeros, so "map Stage: 03" becomes "mapS3"; a digit
                // run beyond the int range throws NumberFormatException.
                Stage = Integer.valueOf(map.substring(l_iLength, map.length()));
            }
            // Steps back over " Stage: " to reach the end of the base name.
            l_iLength -= " Stage: ".length();
            // Subtracting the 8 characters of " Stage: " from 11 in the example leaves 3, giving
            // the base "map".
            StringBuilder sb = new StringBuilder();
            sb = sb.append(map.substring(0, l_iLength)).append("S").append(Stage);
            map = sb.toString();
        }
       return map; 
    }

    /**
     * Returns users in input order, keeping only IDs found in HM.
     */
    private static List<Users> ConvertSteam3ToSteam2(List<String> IngamePlayersSteamID, Map<String, Users> HM)
    {
        List<Users> IngamePlayers = new ArrayList<Users>();
        //convert steamid3 to 64 and then to 2
        String Convert3To64To2 = "";
        for (int i = 0; i < IngamePlayersSteamID.size(); i++) 
        {
            // IDs containing "U" go through the 64-bit form into "STEAM_0:Y:Z"; any other ID is
            // looked up as given.
            if(IngamePlayersSteamID.get(i).contains("U"))
            {
                Convert3To64To2 = convertCommunityIdToSteamId(convertSteamIdToCommunityId(IngamePlayersSteamID.get(i)));
            }
            else
            {
                Convert3To64To2 = IngamePlayersSteamID.get(i);
            }
            
            // Because convertCommunityIdToSteamId always writes "STEAM_0:", a converted ID only
            // matches keys stored with that prefix.
            Users user = HM.get(Convert3To64To2);
            if(user != null)
            {
               IngamePlayers.add(user);
            }
        }
        
        return IngamePlayers;
    }
    
    public static String convertCommunityIdToSteamId(long communityId) {
    // Y is the low bit; Z = (id - base - Y) / 2. So 76561197960265749 gives Y = 1, Z = 10,
    // "STEAM_0:1:10", reversing the example above.
    long steamId1 = communityId % 2;
    long steamId2 = (communityId - 76561197960265728L);
    steamId2 = (steamId2 - steamId1) / 2;
    return "STEAM_0:" + steamId1 + ":" + steamId2;
}

    public static Map<String, String> getAllAdmins() throws ErrorMessageDisplay
    {
        return DataMapper.getAllAdmins();
    }
            
    public static void createAdmin(String name,String password,String role) throws ErrorMessageDisplay
    {
        DataMapper.createAdmin(name, password, role);
    }

    /**
     * Returns one MapBoard per input map, in the same order, under its display name. Each holds
     * rows whose position, time and points follow the order DataMapper returns.
     */
    public static List<MapBoard> getAllMapValues(List<MapBoard> AllMapColoumns,List<Users> LeaderBoard) throws ErrorMessageDisplay 
    {
        List<MapBoard> AllMapColoumnsToDB = new ArrayList<>();
        List<MapValues> mvListnull = new ArrayList<>();
        Map<String, Users> HM = new HashMap<>();
        List<MapBoard> allMapBoards = new ArrayList<>(); 
        int MapPoints = 0;
        
        for (int i = 0; i < AllMapColoumns.size(); i++) 
        {
            // Query boards use stored names, and all of them share the single empty list
            // mvListnull.
            MapBoard maps = new MapBoard(ConvertPageNameToDBName(AllMapColoumns.get(i).getMapName()),mvListnull);
            AllMapColoumnsToDB.add(maps);
        }
       
        for (int i = 0; i < LeaderBoard.size(); i++) 
        {
            HM.put(LeaderBoard.get(i).getSteamID(), LeaderBoard.get(i));
        }
      
        for (int i = 0; i < AllMapColoumns.size(); i++) 
        {
            List<MapValues> mvList = new ArrayList<>();
            
                // Keys and values of a LinkedHashMap iterate in the same order, so index j of the
                // two lists built from it pairs a user with their time.
                LinkedHashMap<Users, Float> MapRelatedHashMap = new LinkedHashMap<>(DataMapper.GetMapRelatedTimes(AllMapColoumnsToDB.get(i), LeaderBoard, HM));
                List<Users> HashmaprelatedUsers = new ArrayList<>(MapRelatedHashMap.keySet());
                List<Float> HashmaprelatedFloats = new ArrayList<>(MapRelatedHashMap.values());
            for (int j = 0; j < MapRelatedHashMap.size(); j++) 
            {
                MapPoints = ConvertPositionToPoints(j, HashmaprelatedUsers.size(), MapPoints);
                
                // Positions are 0-based, so the fastest row has position 0 and 100 points.
                MapValues mv1 = new MapValues(j, HashmaprelatedUsers.get(j), HashmaprelatedFloats.get(j),MapPoints);
                mvList.add(mv1);
            }
            
            MapBoard maps = new MapBoard(AllMapColoumns.get(i).getMapName(),mvList);
            allMapBoards.add(maps);
        }
        
        return allMapBoards;
    }

    /**
     * Returns the same MapBoard objects, not copies. A board is added once for each row matching
     * the user, so a user with two rows on one map adds that board twice.
     */
    public static List<MapBoard>  getPlayerRelatedMapBoard(List<MapBoard> mapBoard, Users user) throws ErrorMessageDisplay
    {
        List<MapBoard> newMapBoard = new ArrayList<>();
        
        for (int j = 0; j < mapBoard.size(); j++) 
        {
            for (int i = 0; i < mapBoard.get(j).getMapvalues().size(); i++) 
            {
                // Every row must have a non-null user, since equals is called on it.
                if(mapBoard.get(j).getMapvalues().get(i).getUser().equals(user))
                {
                    newMapBoard.add(mapBoard.get(j));
                }
            }
        }                    
      return newMapBoard;
    }

    /**
     * Adds one 0-based position per board that contains the user. Boards without the user add
     * nothing, so indexes here can fall out of step with board indexes.
     */
    public static List<Integer> getPlayerPositions(List<MapBoard> PlayerRelatedMapBoard,Users user) 
    {
        List<Integer> PlayerPositions = new ArrayList<>();
        
        for (int i = 0; i < PlayerRelatedMapBoard.size(); i++) 
        {
            for (int j = 0; j < PlayerRelatedMapBoard.get(i).getMapvalues().size(); j++) 
            {
                if(PlayerRelatedMapBoard.get(i).getMapvalues().get(j).getUser().equals(user))
                {
                    PlayerPositions.add(PlayerRelatedMapBoard.get(i).getMapvalues().get(j).getPosition());
                    // Only the first row for the user on each board counts.
                    break;
                }
            }
        }
      return PlayerPositions;
    }

    /**
     * Returns the index of the first exact name match.
     */
    public static int getMapIndex(List<MapBoard> mapBoard,String map) throws ErrorMessageDisplay 
    {
        int index = 0; 
        
        for (int i = 0; i < mapBoard.size(); i++) 
        {
            if(mapBoard.get(i).getMapName().equals(map))
            {
                index = i;
                break;
            }
        }
       // A missing name also returns 0, which is the same as a match at index 0.
       return index; 
    }

    /**
     * Community IDs are built in leaderboard order, so entry i belongs to user i.
     */
    public static List<UserBanners> getUserBanners(List<Users> PlayerLeaderBoard) throws ErrorMessageDisplay 
    {
       List<String> ConvertedID = new ArrayList<String>();
      
       for (int i = 0; i < PlayerLeaderBoard.size(); i++) 
       {
            ConvertedID.add(Long.toString(convertSteamIdToCommunityId(PlayerLeaderBoard.get(i).getSteamID())));
       }
      
       List<UserBanners> UBList = DataMapper.getUserbanners(PlayerLeaderBoard,ConvertedID);
       // Sorted by ascending rank, rank 1 first.
       Collections.sort(UBList, (o1, o2) -> o1.getUser().getRank()-o2.getUser().getRank());
       return UBList;
    }

    /**
     * Adds 1 to a user's times for each map row they hold. The count is skipped when any of the
     * first 100 users already has times above 0, so repeated calls don't count twice.
     */
    public static List<Users> getPlayertimeAmount(List<Users>  PlayerLeaderBoard, List<MapBoard> mapBoard)
    {
        int index = 0;
        boolean counted = false;
        
        for (int i = 0; i < 100 && i < PlayerLeaderBoard.size(); i++) 
        {
            if(PlayerLeaderBoard.get(i).getTimes()>0)
            {
                counted = true;
                break;
            }
        }
        
        if(!counted)
        {
            for (int i = 0; i < mapBoard.size(); i++) 
            {
                for (int j = 0; j < mapBoard.get(i).getMapvalues().size(); j++) 
                {
                    // Every user on the boards must also be in PlayerLeaderBoard; otherwise
                    // indexOf returns -1 and get throws IndexOutOfBoundsException.
                    index = PlayerLeaderBoard.indexOf(mapBoard.get(i).getMapvalues().get(j).getUser());
                    PlayerLeaderBoard.get(index).setTimes(PlayerLeaderBoard.get(index).getTimes()+1);
                }
            }
        }
       return PlayerLeaderBoard;
    }

    /**
     * Returns the DataMapper recent entries with stage names in display form, each given its user
     * and, where the user still has a row on that map, the time gained. Keys run from 0 in the
     * order DataMapper returned the entries.
     */
    public static LinkedHashMap<Integer, RecentTimes> getRecentTimes(ConcurrentMap<Integer,Users> playerTimes, ConcurrentMap<Integer,MapBoard> mapBoardValues) throws ErrorMessageDisplay            
    {
        List<RecentTimes> RT = DataMapper.getRecentTimes();
        RT = MapNameUpdateRecentTimes(RT);
        List<Users> userlist = new ArrayList<>(playerTimes.values());
        List<MapBoard> mpblist = new ArrayList<>(mapBoardValues.values());
        LinkedHashMap<Integer, RecentTimes> LHM = new LinkedHashMap<>();
       
        for (int i = 0; i < RT.size(); i++) 
        {
            String RTSteamID = RT.get(i).getMYSQLSteamID();
            // findFirst().get() throws NoSuchElementException when no user in playerTimes has the
            // entry's Steam ID.
            int index = userlist.indexOf(playerTimes.entrySet().stream().
                   filter(e -> e.getValue().getSteamID().equals(RTSteamID)).findFirst().get().getValue());
            Users user = userlist.get(index);
            RT.get(i).setUser(user);
            
            String mapname = RT.get(i).getMYSQLStage();
            // The map is matched by display name, which is why the stage names were rewritten
            // first; a name with no board also throws NoSuchElementException here.
            index = mpblist.indexOf(mapBoardValues.entrySet().stream().
                    filter(e -> e.getValue().getMapName().equals(mapname)).findFirst().get().getValue());
            
            int index2 = -1;
               // Compares Steam IDs rather than Users objects to find the user's current row.
               if(mpblist.get(index).getMapvalues().stream().
                  filter(e -> e.getUser().getSteamID().equals(user.getSteamID())).findFirst().isPresent())
               {
                  index2 = mpblist.get(index).getMapvalues().indexOf(mpblist.get(index).getMapvalues().stream().
                 filter(e -> e.getUser().getSteamID().equals(user.getSteamID())).findFirst().get());
               }
            
            // Without a row, improvedTime keeps the value the entry was built with.
            if(index2 != -1)
            {
                if(mpblist.get(index).getMapvalues().get(index2).getUser() == null)
                {
                    throw new ErrorMessageDisplay("user is also null!");
                }
                
                //user still has record for this map so we can calculate the improved time
                float newtime = mpblist.get(index).getMapvalues().get(index2).getTime();
                
                   try
                   {
                      // Times are read as minutes.hundredths-seconds: 1.30 is 60 + 30 = 90
                      // seconds. The cast binds before * 60, so only the whole minutes are scaled.
                      int minutesval = (int) RT.get(i).getMYSQLOldTime() * 60;
                      float secondsval = (((RT.get(i).getMYSQLOldTime() - (int) RT.get(i).getMYSQLOldTime()) * 100));

                      int newminutesval = (int) newtime * 60;
                      float newsecondsval = (((newtime - (int) newtime) * 100));

                      // With an old time of 1.30 and a new one of 1.10, this gives 90 - 70 = 20
                      // seconds.
                      float improvedTime = (minutesval + secondsval) - (newminutesval + newsecondsval);
                      minutesval = (int) improvedTime / 60;
                      secondsval = improvedTime - (minutesval*60);
                      // The result is turned back into the same form: 20 seconds gives 0 minutes
                      // plus 0.20.
                      secondsval = (float) (secondsval*0.01);

                      improvedTime = minutesval+secondsval;

                      RT.get(i).setImprovedTime(improvedTime);  
                   }
                   catch(Exception ex)
                   {
                       // Any failure in the calculation is rethrown with the map name, user name
                       // and board index.
                       throw new ErrorMessageDisplay("getRecentTimes: "+ex.getMessage()+" mapname: "+mapname+" user: "+user.getName()+" index: "+index);    
                   }  
                 
            }
        }  

        for (int i = 0; i < RT.size(); i++) 
        {
            LHM.put(i, RT.get(i));
        }
        
        return LHM;
    }

    /**
     * True if any user's Steam ID equals name. Unlike the rest of the facade, this is an instance
     * method.
     */
    public boolean containsSteamID(List<Users> list, String name) 
    {
         return list.stream().map(Users::getSteamID).filter(name::equals).findFirst().isPresent();
    }
    
    public static int ConvertPositionToPoints(int Position,int PlayerCount,int Points)
    {
        float li = PlayerCount - Position;
        // floor((count - position) / count * 100): with 3 users, positions 0, 1 and 2 give 100, 66
        // and 33.
        Points= (int) Math.floor((li/PlayerCount)*100); 
        return Points;
    }   

}
