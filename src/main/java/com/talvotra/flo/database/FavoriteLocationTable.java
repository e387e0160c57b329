/*
 * Stores the user's favorite places in one table and turns rows into FavoriteLocation objects and
 * back. Writes go through the base helper's update calls, matching rows by name, unique id or
 * type. A row is removed either by setting IsDeleted or by deleting it by local id. Reads build
 * arrays from a cursor by column position, and the two list queries add home (type 50) and work
 * (type 51) placeholders when the table has neither. Trips are labelled by finding their start and
 * end favorites by local or server id and putting the favorite's name in place of the street.
 */
package com.talvotra.flo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvotra.flo.R;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class FavoriteLocationTable extends BaseDatabaseHelper {

    public static final String TABLE_NAME = "FAVORITELOCATIONS";
    public static final String ID_COLUMN_NAME = "_id";
    public static final String SERVER_ID_COLUMN_NAME = "ServerId";
    public static final String TYPE_ID_COLUMN_NAME = "TypeId";
    public static final String NAME_COLUMN_NAME = "Name";
    public static final String UNIQUE_ID_COLUMN_NAME = "UniqueId";
    public static final String IS_DELETED_COLUMN_NAME = "IsDeleted";
    public static final String ACTIVE_COLUMN_NAME = "IsActive";

    public FavoriteLocationTable(Context context) {
        super(context, TABLE_NAME, ID_COLUMN_NAME, SERVER_ID_COLUMN_NAME, ID_COLUMN_NAME);
    }

    /**
     * Public entry point to the upsert. It returns the same object, with its local id filled in
     * when it had none.
     */
    public FavoriteLocation SaveFavoriteLocation(FavoriteLocation favoriteLocation) {
        return upsertFavoriteLocation(favoriteLocation);
    }

    /**
     * Sets IsDeleted instead of removing the row, so getAllDeleted can still return it. The where
     * clause matches on name or unique id, so a row that shares only the name also matches.
     */
    public void UpdateIsDeletedOfFavoriteLocation(FavoriteLocation favoriteLocation) {
        ContentValues values = favoriteLocation.getContentValues();
        values.put(IS_DELETED_COLUMN_NAME, 1);
        String whereClause = String.format(Locale.US, "%s = ? or %s = ?",
                NAME_COLUMN_NAME, UNIQUE_ID_COLUMN_NAME);
        String[] whereArgs = new String[]{favoriteLocation.getName(), String.valueOf(favoriteLocation.getUniqueId())};
        this.update(0, values, whereClause, whereArgs);
    }

    /**
     * A local id of 0 or less means the object has no known row. It is then matched against
     * non-deleted rows by name or unique id, and it takes the id that updateActiveAndGetId
     * returns. Otherwise the row is addressed by its local id with an empty where clause. IsActive
     * is set true on both paths.
     */
    FavoriteLocation upsertFavoriteLocation(FavoriteLocation favoriteLocation) {
        ContentValues values = favoriteLocation.getContentValues();
        values.put(ACTIVE_COLUMN_NAME, true);

        if (favoriteLocation.getLocalId() <= 0) {
            String whereClause = String.format(Locale.US, "%s = 0 And (%s = ? or %s = ?)",
                    IS_DELETED_COLUMN_NAME, NAME_COLUMN_NAME,
                    UNIQUE_ID_COLUMN_NAME);
            String[] whereArgs = new String[]{favoriteLocation.getName(), String.valueOf(favoriteLocation.getUniqueId())};
            int id = this.updateActiveAndGetId(0, values, whereClause, whereArgs);
            favoriteLocation.setLocalId(id);
        } else {
            this.update(favoriteLocation.getLocalId(), values, "", null);
        }
        return favoriteLocation;
    }

    //replaces active favorite locations
    public void updateFavoriteLocations(final FavoriteLocation[] favoriteLocations) {
        // markInActive gets an empty where clause, then each incoming favorite goes through
        // updateActive, and deleteInActive runs once at the end. These three calls must stay in
        // this order. An empty array still runs both the mark and the delete.
        this.markInActive(0, "", null);
        for (FavoriteLocation favorite : favoriteLocations) {
            // Type 100 is matched by TypeId alone, with the number written into the SQL, so its
            // whereArgs must be null. Every other type is matched by UniqueId through a ?
            // placeholder. Example: a favorite of type 51 gives "UniqueId = ?" with its unique id
            // as the argument.
            String whereClause = (favorite.getTypeId() != 100) ?
                    String.format(Locale.US, "%s = ?", UNIQUE_ID_COLUMN_NAME)
                    : String.format(Locale.US, "%s = %d", TYPE_ID_COLUMN_NAME, favorite.getTypeId());
            String[] whereArgs = (favorite.getTypeId() != 100) ?
                    new String[]{String.valueOf(favorite.getUniqueId())}
                    : null;

            this.updateActive(0, favorite.getContentValues(), whereClause, whereArgs);
        }
        this.deleteInActive();
    }

    /**
     * Passes only the local id with an empty where clause and does not touch IsDeleted. Flagged
     * rows come from UpdateIsDeletedOfFavoriteLocation instead.
     */
    public void Delete(int localId) {
        this.delete(localId, "", null);
    }

    /**
     * Returns non-deleted rows ordered by Name, then padded by withDefaultPlaces. The result
     * therefore always has at least two entries, one of type 50 and one of type 51.
     */
    public FavoriteLocation[] getAllFavoriteLocations() {
        Cursor data = this.getData(0, null,
                String.format(Locale.US, "%s = 0", IS_DELETED_COLUMN_NAME), null, NAME_COLUMN_NAME);
        return withDefaultPlaces(readAllLocations(data));
    }

    public FavoriteLocation[] GetMostFavoriteLocations(int localId, long serverId) {
        // Matches non-deleted rows that are home (50), work (51), the given local id or the given
        // server id. serverId is written in twice so that "(0 > 0 and ...)" is false when it is 0,
        // which stops rows with ServerId 0 from matching. Example: localId 7 and serverId 0 give
        // "... or _id = 7 or (0 > 0 and ServerId = 0))".
        String whereClause = String.format(Locale.US, "%s = 0 and (%s = %d or %s = %d or %s = %d or (%d > 0 and %s = %d))",
                IS_DELETED_COLUMN_NAME,
                TYPE_ID_COLUMN_NAME, (short) 50,
                TYPE_ID_COLUMN_NAME, (short) 51,
                ID_COLUMN_NAME, localId,
                serverId, SERVER_ID_COLUMN_NAME, serverId);
        Cursor data = this.getData(0, null, whereClause, null, NAME_COLUMN_NAME);
        return withDefaultPlaces(readAllLocations(data));
    }

    /**
     * Returns rows with IsDeleted above 0, with no placeholders and no ordering, unlike the list
     * queries above.
     */
    public FavoriteLocation[] getAllDeleted() {
        return readAllLocations(this.getData(0, null,
                String.format(Locale.US, "%s > 0", IS_DELETED_COLUMN_NAME), null, ""));
    }

    /**
     * Selects rows whose ServerId is 0 or less, deleted or not, with no placeholders added.
     */
    public FavoriteLocation[] getAllUnSynced() {
        return readAllLocations(this.getData(0, null,
                String.format(Locale.US, "%s <= 0", SERVER_ID_COLUMN_NAME), null, ""));
    }

    /**
     * Returns the first non-deleted row that matches the local id, or the server id when it is
     * positive, or null when none match. The cursor is closed on both paths. The "%d > 0" guard
     * works as in GetMostFavoriteLocations.
     */
    public FavoriteLocation getFavoriteLocation(int localId, long serverId) {
        FavoriteLocation location = null;
        String where = String.format(
                Locale.US, "%s = 0 AND (%s = %d OR (%d > 0 AND %s = %d))",
                IS_DELETED_COLUMN_NAME,
                ID_COLUMN_NAME, localId, serverId,
                SERVER_ID_COLUMN_NAME, serverId);
        Cursor cursor = this.getData(0, null, where, null, "");
        if (cursor.moveToFirst()) {
            location = readFavoriteLocation(cursor);
        }
        cursor.close();
        return location;
    }

    /**
     * Loads the favorites once, placeholders included, and tests each one against every trip. With
     * F favorites and T trips, applyFavoriteToTrip runs F × T times. When several favorites match
     * one trip endpoint, the one read last wins.
     */
    public void formatForFavorites(Trip[] trips) {
        FavoriteLocation[] favoriteLocations = getAllFavoriteLocations();
        for (FavoriteLocation location : favoriteLocations) {
            for (Trip trip : trips) {
                applyFavoriteToTrip(trip, location);
            }
        }
    }


    /**
     * Single-trip variant that queries once per endpoint instead of scanning every favorite. An
     * endpoint with neither id positive is left unchanged, as is one whose favorite is missing or
     * flagged deleted.
     */
    public void formatForFavorites(Trip trip) {
        if (trip.getStartFavoriteLocationId() > 0 ||
                trip.getStartFavoriteLocationServerId() > 0) {
            FavoriteLocation favorite = getFavoriteLocation(trip.getStartFavoriteLocationId(),
                    trip.getStartFavoriteLocationServerId());
            if (favorite != null) {
                trip.setStartLocationStreet(favorite.getName());
                // The city is set to null so that the favorite's name is the only thing describing
                // this endpoint.
                trip.setStartLocationCity(null);
            }
        }
        if (trip.getEndFavoriteLocationId() > 0 || trip.getEndFavoriteLocationServerId() > 0) {
            FavoriteLocation favorite = getFavoriteLocation(trip.getEndFavoriteLocationId(),
                    trip.getEndFavoriteLocationServerId());
            if (favorite != null) {
                trip.setEndLocationStreet(favorite.getName());
                trip.setEndLocationCity(null);
            }
        }
    }

    private void applyFavoriteToTrip(Trip trip, FavoriteLocation favorite) {
        // && binds tighter than ||, so this reads as (local ids positive and equal) or (server ids
        // positive and equal). The > 0 checks stop an endpoint with id 0 from matching a favorite
        // whose id is also 0.
        if (trip.getStartFavoriteLocationId() > 0 &&
                trip.getStartFavoriteLocationId() == favorite.getLocalId()
                || (trip.getStartFavoriteLocationServerId() > 0 &&
                trip.getStartFavoriteLocationServerId() == favorite.getServerId())) {

            trip.setStartLocationStreet(favorite.getName());
            trip.setStartLocationCity(null);
        }
        if (trip.getEndFavoriteLocationId() > 0 &&
                trip.getEndFavoriteLocationId() == favorite.getLocalId()
                || (trip.getEndFavoriteLocationServerId() > 0 &&
                trip.getEndFavoriteLocationServerId() == favorite.getServerId())) {

            trip.setEndLocationStreet(favorite.getName());
            trip.setEndLocationCity(null);
        }
    }

    // adds placeholder home and work entries when they are missing
    private FavoriteLocation[] withDefaultPlaces(FavoriteLocation[] locations) {
        boolean okHome = false;
        boolean okWork = false;

        if (locations != null) {
            for (FavoriteLocation l : locations) {
                okHome |= l.getTypeId() == 50;
                okWork |= l.getTypeId() == 51;
            }
        }

        if (!okHome || !okWork) {
            // A null input is treated as empty so the placeholders can still be returned.
            locations = (locations == null) ? new FavoriteLocation[0] : locations;
            ArrayList<FavoriteLocation> list = new ArrayList<>(Arrays.asList(locations));

            if (!okHome) {
                FavoriteLocation home = new FavoriteLocation();
                home.setTypeId((short) 50);
                home.setName(getContext().getString(R.string.favorite_place_home));
                list.add(0, home);
            }
            if (!okWork) {
                FavoriteLocation work = new FavoriteLocation();
                work.setTypeId((short) 51);
                work.setName(getContext().getString(R.string.favorite_place_work));
                // Home goes to index 0 and work to index 1. Index 1 is always valid: if home
                // existed the list already has an element, and if not, home was just inserted.
                // Example: [Gym, Home] has no work, so work is inserted at 1, giving [Gym, Work,
                // Home]. A null or empty input gives [Home, Work].
                list.add(1, work);
            }

            locations = list.toArray(new FavoriteLocation[list.size()]);
        }
        return locations;
    }


    /**
     * Sizes the array from getCount and fills it by stepping the cursor. The cursor is closed
     * here, so callers must not use it afterwards.
     */
    private FavoriteLocation[] readAllLocations(Cursor cursor) {
        FavoriteLocation[] favorites = new FavoriteLocation[cursor.getCount()];
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                FavoriteLocation favorite = readFavoriteLocation(cursor);
                favorites[i] = favorite;
                cursor.moveToNext();
            }
        }
        cursor.close();
        return favorites;
    }

    /**
     * Reads columns by position in this order: _id, ServerId, TypeId, latitude, longitude, Name,
     * UniqueId, IsDeleted. This order must match the columns that getData returns, or values land
     * in the wrong setters.
     */
    private FavoriteLocation readFavoriteLocation(Cursor cursor) {
        int i = 0;
        FavoriteLocation fav = new FavoriteLocation();
        fav.setLocalId(cursor.getInt(i++));
        fav.setServerId(cursor.getLong(i++));
        fav.setTypeId(cursor.getShort(i++));
        Double latitude = cursor.getDouble(i++);
        Double longitude = cursor.getDouble(i++);
        // Turns each doubled single quote back into one, so Joe''s becomes Joe's.
        fav.setName(cursor.getString(i++).replace("''", "'"));
        fav.setUniqueId(cursor.getString(i++));
        fav.setIsDeleted(cursor.getInt(i++));
        // A stored (0, 0) pair is read as no location, so the location is left unset.
        if (latitude != 0.0 || longitude != 0.0) {
            fav.setLocation(new Location(latitude, longitude));
        }
        return fav;
    }
}
