/*
 * Holds one line of a YAML file: its original text, key, value, dotted path and indentation, and
 * whether it holds a value or is blank or comment-only. Config updating rewrites FullText to carry
 * user values over.
 */
package solleza.solleza.Share.Utilities;

public class YamlItem {

    public int LineNumber;
    public String FullText;
    public String Node;
    public String NodeValue;

    //Dotted path from the root node down to this node
    public String FullNodeTree;

    public String TranslatedText;
    public String TranslatedStrippedText;

    public boolean IsValue;
    public boolean IsTextLine;
    public int Indentation;

    public boolean HasColorCodes;
    public boolean HasHexColor;

    public YamlItem(){
        this.LineNumber = 0;
        this.FullText = "";
        this.Node = "";
        this.FullNodeTree = "";
        this.TranslatedText = "";
        this.TranslatedStrippedText = "";
        this.IsValue = false;
        this.IsTextLine = false;
        this.HasColorCodes = false;
        this.HasHexColor = false;
    }

}
