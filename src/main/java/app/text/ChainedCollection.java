package app.text;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Merges Collection and KMappedMarker into one type without adding methods.
 */
public abstract interface ChainedCollection extends Collection,KMappedMarker{

}
