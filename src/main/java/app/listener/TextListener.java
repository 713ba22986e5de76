/*
 * Callback interface that receives a single string value through onText.
 */
package app.listener;

public interface TextListener {
    void onText(String val);
}
