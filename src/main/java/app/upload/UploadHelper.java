/*
 * Declares an empty class with no fields or methods.
 */
package app.upload;

public class UploadHelper {
}
