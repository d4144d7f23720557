/*
 * A checked exception that carries only a message.
 */
package shortcutbadger;

@Deprecated
public class ShortcutBadgeException extends Exception{
    public ShortcutBadgeException(String message) {
        super(message);
    }
}
