/*
 * Lists two world kinds, castle and forest, as enum constants.
 */
package Game;

public enum WorldType
{
    CASTLE,
    FOREST
}
