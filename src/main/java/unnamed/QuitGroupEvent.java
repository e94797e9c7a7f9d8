package unnamed;

/**
 * Posted when the user has left a group chat.
 */
public class QuitGroupEvent {
}
