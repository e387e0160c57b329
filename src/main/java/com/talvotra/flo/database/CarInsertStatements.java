/*
 * Holds three fixed INSERT statements for seeding the CARS table, each built once from the same
 * template with a local id, a server id of 0, name, manufacturer, mass and drag coefficient.
 */
package com.talvotra.flo.database;

import java.util.Locale;

public final class CarInsertStatements {
    /**
     * Locale.US keeps a dot as decimal separator and %.3f pads to three places, giving VALUES(1,
     * 0, 'Corolla', 'Toyota', 1400.000, 0.630).
     */
    public final static String corollaInsert = String.format(Locale.US, "INSERT INTO CARS(_id,ServerId,Name,Manufacturer,Mass,DragCoefficient) VALUES(%d, %d, '%s', '%s', %.3f, %.3f);",
                                                            1,
                                                            0,
                                                            "Corolla",
                                                            "Toyota",
                                                            1400f,
                                                            0.63f);

    public final static String swiftInsert = String.format(Locale.US, "INSERT INTO CARS(_id,ServerId,Name,Manufacturer,Mass,DragCoefficient) VALUES(%d, %d, '%s', '%s', %.3f, %.3f);",
            2,
            0,
            "Swift",
            "Suzuki",
            970f,
            0.32f);

    /**
     * The mass 785.168 keeps exactly three decimals, so %.3f writes it as 785.168.
     */
    public final static String peugeotInsert = String.format(Locale.US, "INSERT INTO CARS(_id,ServerId,Name,Manufacturer,Mass,DragCoefficient) VALUES(%d, %d, '%s', '%s', %.3f, %.3f);",
            3,
            0,
            "107",
            "Peugeot",
            785.168f,
            0.61f);
}
