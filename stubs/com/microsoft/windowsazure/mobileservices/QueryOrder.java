package com.microsoft.windowsazure.mobileservices;

/**
 * Part of the small replacement of the Azure Mobile Services client: sort order of a query field.
 */
public enum QueryOrder {
    Ascending, Descending
}
