package app.text;

import java.util.Collection;

import app.markers.SpanCollection;

/**
 * Merges Collection and SpanCollection into one type without adding methods.
 */
public abstract interface ChainedCollection extends Collection,SpanCollection{

}
