package solleza.solleza.Share.Commands;

import java.util.ArrayList;
import java.util.List;

/**
 * One subcommand of the primary command, as CommandRegister keeps it.
 */
public class RegisteredCommand {

    public String CommandName;
    public String Description;
    //Full usage line, e.g. "/horse auto <enable|disable> <short|medium|long>"
    public String Usage;
    public String PermissionNode;
    public String PermissionMissingText;
    public List<String> Aliases;
    //Whether the aliases are listed in help and offered by tab completion
    public boolean ShowAliases;
    //The words for each argument after the subcommand, in order
    public List<List<String>> Arguments;

    /**
     * Set by RegisterHelpCommand and RegisterPermissionListCommand, and GetHelpPermissionNode
     * finds help by this flag.
     */
    public boolean IsHelp;
    public boolean IsPermissionList;

    /**
     * The lists start empty, not null, so they can be added to and iterated without checks.
     */
    public RegisteredCommand(){
        this.Aliases = new ArrayList<String>();
        this.Arguments = new ArrayList<List<String>>();
        this.IsHelp = false;
        this.IsPermissionList = false;
    }

}
