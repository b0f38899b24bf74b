/*
 * Two-valued outcome of a matching decision: NonMatch or Match.
 */
package pl.edu.sybeto.coansys.citations.data;

public enum MatchingResult {
    /**
     * Declaration order fixes ordinals: NonMatch is 0, Match is 1.
     */
    NonMatch,
    Match;
}
