/*
 * Owns the app's single SQLite database file. It builds the full schema on a fresh install and
 * steps an older schema forward when the stored version is below the one passed to the
 * constructor. Callers get the shared helper through getInstance, and the framework then calls
 * onCreate or onUpgrade when the database is first opened for use. onCreate issues one CREATE
 * TABLE per table with every column known to the current version and then runs the seed
 * statements. onUpgrade chains private per-version steps that create tables, add columns through
 * addColumn, or drop and rebuild tables.
 */
package com.talvotra.flo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotra.flo.tagmanager.AnalyticsTracker;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.trips.TripTagManager;

/**
 * Package-private SQLiteOpenHelper whose constructor is private, so getInstance is the only way to
 * obtain one and every caller shares the same open database.
 */
class SaveDriveDatabaseHelper extends SQLiteOpenHelper
{

    /**
     * Set lazily by getInstance under the class lock and never cleared, so it lives for the whole
     * process.
     */
    private static SaveDriveDatabaseHelper instance;
    /**
     * Always the application context, because getInstance converts whatever it receives;
     * recreateUserTagTables needs it to start the tag sync, which is why that step is an instance
     * method.
     */
    private Context context;
    /**
     * Pass null for the factory to use the default cursor factory; getInstance always does this.
     */
    private SaveDriveDatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory)
    {
        // The version number drives migrations: when the stored version is lower than 33,
        // onUpgrade receives it as oldVersion. A new schema change needs this number raised, a new
        // step in onUpgrade, and the same columns in onCreate.
        super(context, "savedrive.db", factory, 33);
        this.context = context;
    }

    /**
     * Synchronized so two threads opening the database at the same time cannot build two helpers
     * over the same file. Only the first call's context matters, since later calls return the
     * existing instance and ignore the argument.
     */
    public static synchronized SaveDriveDatabaseHelper getInstance(Context context)
    {
        if (instance == null)
        {
            // Using the application context keeps the long-lived singleton from holding on to a
            // short-lived context such as an Activity.
            instance = new SaveDriveDatabaseHelper(context.getApplicationContext(), null);
        }
        return instance;
    }
    /**
     * Used only when the old version is below 14, right before onCreate rebuilds everything, so
     * all rows in the listed tables are lost. Tables not listed here survive with their old
     * columns, because onCreate's statements use IF NOT EXISTS and skip them.
     */
    private static void dropAllTables(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS TRIPS");
        db.execSQL("DROP TABLE IF EXISTS TRIPROUTE");
        db.execSQL("DROP TABLE IF EXISTS SEGMENTEVENTS");
        db.execSQL("DROP TABLE IF EXISTS TRIPEVENTS");
        db.execSQL("DROP TABLE IF EXISTS TRIPSEGMENTS");
        db.execSQL("DROP TABLE IF EXISTS FAVORITELOCATIONS");
        db.execSQL("DROP TABLE IF EXISTS CARS");
        db.execSQL("DROP TABLE IF EXISTS FRIENDS"); //V16
        db.execSQL("DROP TABLE IF EXISTS UserCar"); //V22
        db.execSQL("DROP TABLE IF EXISTS USERTAGS"); //V28
        db.execSQL("DROP TABLE IF EXISTS TRIPTAG"); //V28
        db.execSQL("DROP TABLE IF EXISTS ORDERS"); //v30
    }
    /**
     * Creates the favorite locations table and adds the favorite location columns to TRIPS.
     * @param db
     */
    private static void createFavoriteLocationsTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS FAVORITELOCATIONS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId BIGINT, " +
                "TypeId TINYINT, " +
                "Latitude FLOAT, " +
                "Longitude FLOAT, " +
                "Name VARCHAR(500), " +
                "UniqueId VARCHAR(500), " +
                "IsDeleted INTEGER, " +
                "IsActive BOOLEAN" +
                ");");


        // These ALTERs run only on the path from version 14. Databases already at 15 or later are
        // expected to have the four TRIPS columns, and fresh installs get them from onCreate.
        addColumn(db,"TRIPS","StartFavoriteLocationId", "INTEGER");
        addColumn(db,"TRIPS","EndFavoriteLocationId", "INTEGER");
        addColumn(db,"TRIPS","StartFavoriteLocationServerId", "BIGINT");
        addColumn(db,"TRIPS","EndFavoriteLocationServerId", "BIGINT");

    }

    /**
     * The table is created with the score and trip columns already in place. So on an upgrade from
     * 15 or lower, the later addFriendScoreColumns and addFriendTripColumns calls hit existing
     * columns, and addColumn just logs each failure.
     */
    private static void createFriendsTable(SQLiteDatabase db)
    {
        //Create Friends table
        db.execSQL("CREATE TABLE IF NOT EXISTS FRIENDS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId BIGINT, " +
                "SocialAccountId VARCHAR(50), " +
                "AccountType INTEGER, " +
                "Name VARCHAR(500), " +
                "LastInviteDate DATETIME, " +
                "Photourl TEXT, " +
                "FloAccountId BIGINT, " +
                "BestScore FLOAT, " +
                "AverageScore FLOAT, " +
                "MaxMinutes INTEGER, " +
                "MaxSpeed INTEGER, " +
                "BestSegmentScore FLOAT, " +
                "TotalTrips INTEGER, " +
                "CarImageUrl TEXT, " +
                "IsActive BOOLEAN" +
                ");");


    }

    /**
     * Runs for old versions up to 16. For a database at exactly 16 the FRIENDS table exists
     * without these columns, so each ALTER succeeds.
     */
    private static void addFriendScoreColumns(SQLiteDatabase db)
    {
        addColumn(db,"FRIENDS","FloAccountId", "BIGINT");
        addColumn(db,"FRIENDS","BestScore", "FLOAT");
        addColumn(db,"FRIENDS","AverageScore", "FLOAT");
        addColumn(db,"FRIENDS","MaxMinutes", "INTEGER");
        addColumn(db,"FRIENDS","MaxSpeed", "INTEGER");
        addColumn(db,"FRIENDS","BestSegmentScore", "FLOAT");
    }

    /**
     * Runs for old versions up to 17, which adds the two columns to FRIENDS tables created at
     * version 16 or 17.
     */
    private static void addFriendTripColumns(SQLiteDatabase db)
    {
        addColumn(db,"FRIENDS","TotalTrips", "INTEGER");
        addColumn(db,"FRIENDS","CarImageUrl", "TEXT");

    }

    /**
     * Creates both challenge tables in their latest shape, including ThumbnailURL, Rank,
     * PreviousRank, ScoreType and TotalParticipants. On an upgrade from 18 or lower, the later
     * column-adding steps for these tables find the columns present and only log.
     */
    private static void createChallengeTables(SQLiteDatabase db)
    {
       // Note this table uses "id" rather than "_id" as its key column, as does
       // ChallengeLeaderBoard below.
       db.execSQL("CREATE TABLE IF NOT EXISTS Challenges (" +
               "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
               "Name VARCHAR(500), " +
               "Description VARCHAR(1000), " +
               "ImageURL VARCHAR(500), " +
               //v20onwards
               "ThumbnailURL VARCHAR(500), " +
               "TotalParticipants INTEGER," +
               "IsParticipant BOOLEAN, " +
               "ParticipantID VARCHAR(500), " +
               "ChallengeId VARCHAR(500), " +
               "appApi VARCHAR(500), " +
               "CreatedOn BIGINT, " +
               "LastModified BIGINT, " +
               "BestScore INTEGER, " +
               "BestAverage INTEGER, " +
               "YourBestScore INTEGER, " +
               "YourAverage INTEGER, " +
               "Rank INTEGER, " +
               "PreviousRank INTEGER, " +
               "ExpiresOn BIGINT, " +
               "StartDate BIGINT, " +
               "IsActive BOOLEAN" +
               ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS ChallengeLeaderBoard (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ChallengeID VARCHAR(500), " +
                "Rank INTEGER, " +
                "UserID VARCHAR(500), " +
                "Gender INTEGER," +
                "Name VARCHAR(500), " +
                "AggregateScore INTEGER, " +
                "ScoreType INTEGER, " +
                "ImageURL VARCHAR(1000), " +
                "TotalTrips INTEGER, " +
                "TotalParticipants INTEGER, " +
                "IsActive BOOLEAN" +
                ");");

    }

    /**
     * Runs for old versions up to 19. It succeeds only where Challenges was created before these
     * columns existed, for example on a database at 19. When createChallengeTables ran in the same
     * upgrade, addColumn logs the duplicates instead.
     */
    private void addChallengeColumns(SQLiteDatabase db)
    {
        addColumn(db,"Challenges","ThumbnailURL", "VARCHAR(500)");
        addColumn(db, "Challenges", "Rank", "INTEGER");
        addColumn(db, "Challenges", "PreviousRank", "INTEGER");
    }

    /**
     * Runs for old versions up to 20. It matters for databases at 19 or 20, whose leaderboard
     * table predates ScoreType.
     */
    private void addLeaderBoardScoreType(SQLiteDatabase db)
    {
        addColumn(db,"ChallengeLeaderBoard","ScoreType", "INTEGER");
    }

    /**
     * Runs for old versions up to 21. It creates the car table in its final shape and links trips
     * to a car through a text CarID, matching the VARCHAR ServerId of UserCar.
     */
    private static void createUserCarTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS UserCar (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId VARCHAR(500), " +
                "Name VARCHAR(500), " +
                "BrandName VARCHAR(500), " +
                "VehicleName VARCHAR(500), " +
                "BrandId BIGINT, " +
                "VehicleId BIGINT, " +
                "ImageUrl VARCHAR(1000), " +
                "ManufacturingYear BIGINT, " +
                "LocalPath VARCHAR(1000), " +
                "IsPrimary BOOLEAN," +
                "TotalTrips INTEGER, " +
                "TotalKMs FLOAT, " +
                "Duration INTEGER, " +
                "AchievedGoal INTEGER, " +
                "IsActive BOOLEAN" +
                ");");

        // TRIPS gets CarID here for upgraded databases; onCreate already declares it for fresh
        // installs.
        addColumn(db,"TRIPS","CarID", "VARCHAR(500)");
    }

    /**
     * Runs for old versions up to 27. It discards all local tag data and rebuilds the tag tables,
     * then asks TripTagManager to sync user tags using the stored application context. Because of
     * that call it must run on an instance, and it runs inside the upgrade, before the database is
     * handed to callers.
     */
    private void recreateUserTagTables(SQLiteDatabase db)
    {
        //Tags Table
        db.execSQL("DROP TABLE IF EXISTS USERTAGS");
        // TAGSTATISTICS and TEMP_TRIPTAG are dropped but not recreated here.
        db.execSQL("DROP TABLE IF EXISTS TAGSTATISTICS");
        db.execSQL("DROP TABLE IF EXISTS TRIPTAG");
        db.execSQL("DROP TABLE IF EXISTS TEMP_TRIPTAG");
        // The UNIQUE constraint on Name makes SQLite reject a second tag row with the same name,
        // so code that inserts tags has to handle that conflict.
        db.execSQL("CREATE TABLE IF NOT EXISTS USERTAGS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId VARCHAR(500), " +
                "Name VARCHAR(500) UNIQUE, " +
                "TripCount INTEGER, " +
                "Deleted INTEGER, " +
                "UpdatedOn DATETIME, " +
                "IsActive BOOLEAN" +
                ");");

        // On an upgrade from 27 or lower this TRIPTAG table is dropped and recreated again by
        // addTripForegroundSeconds later in the same upgrade, so its rows do not carry over.
        db.execSQL("CREATE TABLE IF NOT EXISTS TRIPTAG (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId VARCHAR(500), " +
                "Name VARCHAR(500), " +
                "ServerTagId VARCHAR(255), " +
                "TripId INTEGER, " +
                "ServerTripId BIGINT, " +
                "LocalUserTagId BIGINT, " +
                "Deleted INTEGER, " +
                "IsActive BOOLEAN" +
                ");");

        //sync the user tags again into the recreated tables
        TripTagManager.getInstance().syncUserTags(context);
    }

    /**
     * Runs for old versions up to 28. IF NOT EXISTS leaves an existing UsersActivity table
     * untouched, so a table that lacks timezoneoffset would not gain it here.
     */
    private void createUsersActivityTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS UsersActivity (" +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId BIGINT, " +
                "deviceuserid TEXT, " +
                "userid VARCHAR(500), " +
                "eventid INTEGER, " +
                "timestamp INTEGER, " +
                "timezoneoffset INTEGER" +  //v29
                ");");
    }

    /**
     * Runs for old versions up to 29, discarding any existing order rows before creating the
     * table. For old versions up to 31 the table is dropped and rebuilt once more by
     * recreateOrdersAndReport.
     */
    private void recreateOrdersTable(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS ORDERS");
        db.execSQL("CREATE TABLE IF NOT EXISTS ORDERS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId VARCHAR(500) UNIQUE, " +
                "oderdate VARCHAR(255), " +
                "transactionid VARCHAR(255), " +
                "transactionresponse VARCHAR(255), " +
                "status INTEGER, " +
                "transactiontoken VARCHAR(255), " +
                "transactionsignature VARCHAR(255), " +
                "cancellationdate VARCHAR(255), " +
                "amount INTEGER, " +
                "currencycode VARCHAR(10), " +
                "sku VARCHAR(255), " +
                "platform_product_id VARCHAR(255), " +
                "talvotra_products VARCHAR(255), " +
                "synced INTEGER, " +
                "IsActive BOOLEAN" +
                ");");
        // This ALTER targets the leaderboard table, not ORDERS. It succeeds only where the
        // leaderboard predates TotalParticipants; otherwise addColumn logs the duplicate.
        addColumn(db, "ChallengeLeaderBoard", "TotalParticipants", "INTEGER");
    }

    /**
     * Runs for old versions up to 30. TRIPS gains TimezoneOffset, already part of onCreate's TRIPS
     * definition.
     */
    private static void addTripTimezoneOffset(SQLiteDatabase db)
    {
        addColumn(db,"TRIPS","TimezoneOffset", "INTEGER");
    }

    /**
     * Runs for old versions up to 31. It wipes the orders table, builds it again with the same
     * columns as onCreate, and records the rebuild as a purchase event.
     */
    private static void recreateOrdersAndReport(SQLiteDatabase db)
    {
        // Any order rows stored locally are lost at this point, which is why the event is reported
        // right after.
        db.execSQL("DROP TABLE IF EXISTS ORDERS");

        db.execSQL("CREATE TABLE IF NOT EXISTS ORDERS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId VARCHAR(500) UNIQUE, " +
                "oderdate VARCHAR(255), " +
                "transactionid VARCHAR(255), " +
                "transactionresponse VARCHAR(255), " +
                "status INTEGER, " +
                "transactiontoken VARCHAR(255), " +
                "transactionsignature VARCHAR(255), " +
                "cancellationdate VARCHAR(255), " +
                "amount INTEGER, " +
                "currencycode VARCHAR(10), " +
                "sku VARCHAR(255), " +
                "platform_product_id VARCHAR(255), " +
                "talvotra_products VARCHAR(255), " +
                "synced INTEGER, " +
                "IsActive BOOLEAN" +
                ");");

        // The method is static and cannot reach the instance context field, so it gets a context
        // from the application class for the tracker.
        AnalyticsTracker.getSingleton(SaveDriveApplication.getFloApplicationContext()).trackPurchase(" Order table RE-CREATED");

    }

    /**
     * Runs for old versions up to 32. Besides the TRIPS column, it drops and rebuilds TRIPTAG, so
     * every upgrade from 32 or lower loses locally stored trip-tag links.
     */
    private static void addTripForegroundSeconds(SQLiteDatabase db)
    {
        // DOUBLE matches the InForegroundSeconds column declared in onCreate's TRIPS table.
        addColumn(db,"TRIPS","InForegroundSeconds", "DOUBLE");


        // The drop comes first so the IF NOT EXISTS create below always builds a fresh table
        // rather than keeping the old one.
        db.execSQL("DROP TABLE IF EXISTS TRIPTAG");

        db.execSQL("CREATE TABLE IF NOT EXISTS TRIPTAG (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId VARCHAR(500), " +
                "Name VARCHAR(500), " +
                "ServerTagId VARCHAR(255), " +
                "TripId INTEGER, " +
                "ServerTripId BIGINT, " +
                "LocalUserTagId BIGINT, " +
                "Deleted INTEGER, " +
                "IsActive BOOLEAN" +
                ");");
    }

    /**
     * Adds a column to a table for upgrades. A failure (e.g. the column already exists) is logged.
     *
     * @param db         - Database Object
     * @param table      - Table Name
     * @param column     - The new column to be added to the the specified table.
     * @param columnType - The data type the column will be.
     */
    private static void addColumn(SQLiteDatabase db, String table, String column, String columnType)
    {
        // Table, column and type are joined straight into the SQL text, so callers must pass fixed
        // identifiers such as the constants used in this class.
        try
        {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + columnType);
        }
        catch(Exception e)
        {
            // Any exception is caught here, not only a duplicate column, so one failed ALTER never
            // stops the remaining upgrade steps. The logged message names the column and says it
            // already exists whatever the cause.
            AnalyticsLogger.logError("-5","ADD COLUMN "+column+ " already exists",e);
        }
    }

    /**
     * Runs once, when the database file has no schema yet, and also from onUpgrade for old
     * versions below 14 after the tables are dropped. Every table is declared with all columns the
     * upgrade steps would add, so a fresh install ends with the same shape as an upgraded one.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // This column list must stay in step with the TRIPS ALTERs in
        // createFavoriteLocationsTable, createUserCarTable, addTripTimezoneOffset and
        // addTripForegroundSeconds. A column added to one place and not the other gives fresh and
        // upgraded installs different schemas.
        db.execSQL("CREATE TABLE IF NOT EXISTS TRIPS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId BIGINT, " +
                "CreatedOn DATETIME, " +
                "StartTime DATETIME, " +
                "EndTime DATETIME, " +
                "LastModified DATETIME, " +
                "AverageSpeed FLOAT, " +
                "MaxSpeed FLOAT, " +
                "Status INTEGER, " +
                "StartLatitude FLOAT, " +
                "StartLongitude FLOAT, " +
                "StartLocationStreet VARCHAR(500), " +
                "StartLocationCity VARCHAR(500), " +
                "EndLatitude FLOAT, " +
                "EndLongitude FLOAT, " +
                "EndLocationStreet VARCHAR(500), " +
                "EndLocationCity VARCHAR(500), " +
                "DistanceTravelled FLOAT, " +
                "TotalScore INTEGER, " +
                "TripScore INTEGER, " +
                "NotMyTrip BOOLEAN, " +
                "IsDeleted BOOLEAN, " +
                "Note VARCHAR(500), " +
                "UniqueId VARCHAR(50), " +
                "Goal INTEGER, " +
                "UOM INTEGER, " +
                "StartFavoriteLocationId INTEGER, " +
                "EndFavoriteLocationId INTEGER, " +
                "StartFavoriteLocationServerId BIGINT, " +
                "EndFavoriteLocationServerId BIGINT, " +
                "IsActive BOOLEAN,"+
                "CarID VARCHAR(500), "+
                "TimezoneOffset INTEGER, " +
                "InForegroundSeconds DOUBLE"+

                ");");

        // Route rows carry both a local TripId and a ServerTripId, which lets points be tied to a
        // trip before and after the trip has a server id.
        db.execSQL("CREATE TABLE IF NOT EXISTS TRIPROUTE (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId BIGINT, " +
                "TripId INTEGER, " +
                "ServerTripId BIGINT, " +
                "SegmentId INTEGER, " +
                "ServerSegmentId BIGINT, " +
                "Timestamp DATETIME, " +
                "Latitude FLOAT, " +
                "Longitude FLOAT, " +
                "Speed FLOAT, " +
                "Acceleration DOUBLE, " +
                "Bearing DOUBLE, " +
                "IsActive BOOLEAN" +
                ");");

        // EventId is declared FLOAT here but INTEGER in TRIPEVENTS; SQLite type affinity will
        // store values accordingly.
        db.execSQL("CREATE TABLE IF NOT EXISTS SEGMENTEVENTS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "TripId INTEGER, " +
                "SegmentId INTEGER, " +
                "ServerId BIGINT, " +
                "ServerTripId BIGINT, " +
                "ServerSegmentId BIGINT, " +
                "Latitude FLOAT, " +
                "Longitude FLOAT, " +
                "EventId FLOAT, " +
                "Score DOUBLE, " +
                "EndLatitude FLOAT, " +
                "EndLongitude FLOAT, " +
                "IsActive BOOLEAN" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS TRIPEVENTS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId BIGINT, " +
                "TripId INTEGER, " +
                "ServerTripId BIGINT, " +
                "Latitude FLOAT, " +
                "Longitude FLOAT, " +
                "EventId INTEGER, " +
                "Score INTEGER, " +
                "EndLatitude FLOAT, " +
                "EndLongitude FLOAT, " +
                "IsActive BOOLEAN" +
                ");");

        // Segments link to trips through the same TripId and ServerTripId pair, and route points
        // and segment events point at them through SegmentId and ServerSegmentId.
        db.execSQL("CREATE TABLE IF NOT EXISTS TRIPSEGMENTS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId BIGINT, " +
                "TripId INTEGER, " +
                "ServerTripId BIGINT, " +
                "StartKMS FLOAT, " +
                "EndKMS FLOAT, " +
                "Score INTEGER, " +
                "StartLatitude FLOAT, " +
                "StartLongitude FLOAT, " +
                "EndLatitude FLOAT, " +
                "EndLongitude FLOAT, " +
                "SegmentTypeId INTEGER, " +
                "IsActive BOOLEAN" +
                ");");

        //Create table for favorite locations
        db.execSQL("CREATE TABLE IF NOT EXISTS FAVORITELOCATIONS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId BIGINT, " +
                "TypeId TINYINT, " +
                "Latitude FLOAT, " +
                "Longitude FLOAT, " +
                "Name VARCHAR(500), " +
                "UniqueId VARCHAR(500), " +
                "IsDeleted INTEGER, " +
                "IsActive BOOLEAN" +
                ");");

        //Create table for cars
        db.execSQL("CREATE TABLE IF NOT EXISTS CARS (" +
                "_id INTEGER PRIMARY KEY, " +
                "ServerId BIGINT, " +
                "Name VARCHAR(300), " +
                "Manufacturer VARCHAR(300), " +
                "Mass FLOAT, " +
                "DragCoefficient FLOAT" +
                ");");

        //Create Friends table
        db.execSQL("CREATE TABLE IF NOT EXISTS FRIENDS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId BIGINT, " +
                "SocialAccountId VARCHAR(50), " +
                "AccountType INTEGER, " +
                "Name VARCHAR(500), " +
                "LastInviteDate DATETIME, " +
                "Photourl TEXT, " +
                "FloAccountId BIGINT, " +
                "BestScore FLOAT, " +
                "AverageScore FLOAT, " +
                "MaxMinutes INTEGER, " +
                "MaxSpeed INTEGER, " +
                "BestSegmentScore FLOAT, " +
                "TotalTrips INTEGER, " +
                "CarImageUrl TEXT, " +
                "IsActive BOOLEAN" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS Challenges (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "Name VARCHAR(500), " +
                "Description VARCHAR(1000), " +
                "ImageURL VARCHAR(500), " +
                //v20onwards
                "ThumbnailURL VARCHAR(500), " +
                "TotalParticipants INTEGER," +
                "IsParticipant BOOLEAN, " +
                "ParticipantID VARCHAR(500), " +
                "ChallengeId VARCHAR(500), " +
                "appApi VARCHAR(500), " +
                "CreatedOn BIGINT, " +
                "LastModified BIGINT, " +
                "BestScore INTEGER, " +
                "BestAverage INTEGER, " +
                "YourBestScore INTEGER, " +
                "YourAverage INTEGER, " +
                "Rank INTEGER, " +
                "PreviousRank INTEGER, " +
                "ExpiresOn BIGINT, " +
                "StartDate BIGINT, " +
                "IsActive BOOLEAN" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS ChallengeLeaderBoard (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ChallengeID VARCHAR(500), " +
                "Rank INTEGER, " +
                "UserID VARCHAR(500), " +
                "Gender INTEGER," +
                "Name VARCHAR(500), " +
                "AggregateScore INTEGER, " +
                "ScoreType INTEGER, " +
                "ImageURL VARCHAR(1000), " +
                "TotalTrips INTEGER, " +
                "TotalParticipants INTEGER, " +
                "IsActive BOOLEAN" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS UserCar (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId VARCHAR(500), " +
                "Name VARCHAR(500), " +
                "BrandName VARCHAR(500), " +
                "VehicleName VARCHAR(500), " +
                "BrandId BIGINT, " +
                "VehicleId BIGINT, " +
                "ImageUrl VARCHAR(1000), " +
                "ManufacturingYear BIGINT, " +
                "LocalPath VARCHAR(1000), " +
                "IsPrimary BOOLEAN," +
                "TotalTrips INTEGER, " +
                "TotalKMs FLOAT, " +
                "Duration INTEGER, " +
                "AchievedGoal INTEGER, " +
                "IsActive BOOLEAN" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS USERTAGS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId VARCHAR(500), " +
                "Name VARCHAR(500) UNIQUE, " +
                "TripCount INTEGER, " +
                "Deleted INTEGER, " +
                "UpdatedOn DATETIME, " +
                "IsActive BOOLEAN" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS TRIPTAG (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId VARCHAR(500), " +
                "Name VARCHAR(500), " +
                "ServerTagId VARCHAR(255), " +
                "TripId INTEGER, " +
                "ServerTripId BIGINT, " +
                "LocalUserTagId BIGINT, " +
                "Deleted INTEGER, " +
                "IsActive BOOLEAN" +
                ");");


        db.execSQL("CREATE TABLE IF NOT EXISTS UsersActivity (" +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId BIGINT, " +
                "deviceuserid TEXT, " +
                "userid VARCHAR(500), " +
                "eventid INTEGER, " +
                "timestamp INTEGER, " +
                "timezoneoffset INTEGER" + //v29
                ");");


        db.execSQL("CREATE TABLE IF NOT EXISTS ORDERS (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ServerId VARCHAR(500) UNIQUE, " +
                "oderdate VARCHAR(255), " +
                "transactionid VARCHAR(255), " +
                "transactionresponse VARCHAR(255), " +
                "status INTEGER, " +
                "transactiontoken VARCHAR(255), " +
                "transactionsignature VARCHAR(255), " +
                "cancellationdate VARCHAR(255), " +
                "amount INTEGER, " +
                "currencycode VARCHAR(10), " +
                "sku VARCHAR(255), " +
                "platform_product_id VARCHAR(255), " +
                "talvotra_products VARCHAR(255), " +
                "synced INTEGER, " +
                "IsActive BOOLEAN" +
                ");");


        // Seeding runs last so the tables it fills already exist. A failure there is logged and
        // does not stop table creation.
        executeInitialSql(db);



    }

    /**
     * This does not upgrade one by one, but does a table creation check from the client's oldversion til the latest. <br/><br/>
     * Create table syntaxes use the IF NOT EXISTS param to ensure the tables are not recreated even if the method checks.
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        //Versions from 14 onwards are upgraded step by step.
        //Older versions are dropped and recreated, so their rows will be lost.
        if (oldVersion >= 14)
        {
            // Only a database at exactly 14 gets the favorite locations table and its TRIPS
            // columns; every later version already has them.
            if(oldVersion == 14) {
                createFavoriteLocationsTable(db);
            }

            //If old version is 15 or less, create friends table
            if (oldVersion <= 15)
                createFriendsTable(db);

            // The steps below are cumulative: each condition is an upper bound, so an old version
            // runs every later step in order. For example, oldVersion 27 runs
            // recreateUserTagTables, createUsersActivityTable, recreateOrdersTable,
            // addTripTimezoneOffset, recreateOrdersAndReport and addTripForegroundSeconds, which
            // is six steps.
            if(oldVersion <= 16)
                addFriendScoreColumns(db);
            if(oldVersion <= 17)
                addFriendTripColumns(db);

            if(oldVersion <=18)
                createChallengeTables(db);
            if(oldVersion <=19)
                addChallengeColumns(db);

            if(oldVersion <=20)
                addLeaderBoardScoreType(db);

            if(oldVersion <=21)
                createUserCarTable(db);


            // Versions 22 to 26 have no step of their own, so such a database goes straight from
            // the UserCar step's range to this tag rebuild.
            if(oldVersion <=27)
                recreateUserTagTables(db);
            if(oldVersion <=28)
                   createUsersActivityTable(db);

            if(oldVersion <=29)
                   recreateOrdersTable(db);

            if(oldVersion <=30)
                addTripTimezoneOffset(db);

            if(oldVersion <= 31)
                recreateOrdersAndReport(db);

            // The highest check is 32 because the current version is 33. A new version needs a new
            // check here with the matching step.
            if(oldVersion <= 32)
                addTripForegroundSeconds(db);



        }
        else {
            // Below 14 there is no stepwise path: the listed tables are dropped and the full
            // current schema is built, so local data in them is lost.
            dropAllTables(db);
            // Calling onCreate also reruns the seed statements against the freshly emptied tables.
            onCreate(db);
        }
    }

    /**
     * the sql statements will be executed here
     * when on create method is called. ( when a new installation is performed.)
     * @param db
     */
    private void executeInitialSql(SQLiteDatabase db)
    {
        // All three statements share one try, so if the first throws, the later ones are skipped
        // and only the single error is logged.
        try {



            // The SQL text comes from CarInsertStatements constants and is run as-is.
            db.execSQL(CarInsertStatements.corollaInsert);
            db.execSQL(CarInsertStatements.swiftInsert);
            db.execSQL(CarInsertStatements.peugeotInsert);

        }
        catch (Exception ex) {
            // The error code "-5" matches the one used in addColumn, so both schema and seeding
            // failures are reported under the same code.
            AnalyticsLogger.logError("-5",ex.getMessage(),ex);
        }
    }

}
