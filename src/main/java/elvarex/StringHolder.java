/*
 * The constructor accepts a string but stores nothing; instances carry no fields.
 */
package elvarex;

public final class StringHolder{
    public StringHolder(String str){

    }
}
