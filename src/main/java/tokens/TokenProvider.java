package tokens;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

/**
 * Provides tokens and notifies listeners of token changes.
 */
@KeepForSdk
public interface TokenProvider {
  /**
   * Returns a Task that will resolve to the token.
   *
   * @return a {@link Task}.
   */
  @KeepForSdk
  Task<String> fetchToken();

  /**
   * Returns the token directly.
   *
   * @return the token.
   */
  @KeepForSdk
  String getToken();

  /**
   * Register a token changed listener.
   *
   * @param listener The {@link TokenListener}.
   */
  @KeepForSdk
  void addListener(TokenListener listener);

  /**
   * Listener for external token changes.
   */
  @KeepForSdk
  interface TokenListener {

  }
}
