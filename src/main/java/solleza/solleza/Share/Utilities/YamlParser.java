package solleza.solleza.Share.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A line-based reader for simple indented YAML. It does not handle lists or quoted '#', and a '#'
 * inside a value is treated as a comment start.
 */
public class YamlParser{

	public List<String> lines;

	public YamlParser(List<String> lines){
		this.lines = lines;
	}

	public List<YamlItem> getAllNodes(){
		return getAllNodes(false);
	}

	public List<YamlItem> getAllNodes(boolean debug){

		List<String> nodes = new ArrayList<String>();
		List<YamlItem> ymlNodes = new ArrayList<YamlItem>();

		//Load up the list of file so we can keep track of the separate lines
		for(int i = 0; i < this.lines.size(); i++){
			YamlItem lineItem = new YamlItem();
			//Get the line
			String l = this.lines.get(i);
			//Set the line number value
			lineItem.LineNumber = i + 1;
			//Start of setting the full line text
			lineItem.FullText = l;
			//Strip off comments
			if(l.contains("#")){
				//Ignore comments
				l = l.substring(0, l.indexOf("#"));
			}
			if(l.trim().isEmpty() || l.trim().startsWith("#")){
				//There is nothing other than white space in this line
				//Set as text line so we know not to key in this
				lineItem.IsTextLine = true;
				ymlNodes.add(lineItem);
			}
			else{
				String[] split = l.trim().split(":");
				//What options are available
				//1)  Node:					with indentation
				//2)  Node: Value

				//Lines made only of colons give no parts and are skipped
				if(split.length >= 1){
					//There is a node here
					lineItem.Node = split[0];
					// indexOf finds the first occurrence of the text, so this is the column where
					// the node name starts.
					lineItem.Indentation = l.indexOf(lineItem.Node);

					//A value may itself contain colons, e.g. "a:b:c" is split into 3

					//There is a possibility there is no value, such as Actions: <whitespace/no text>
					if(split.length > 1){
						// Any text after the colon, even whitespace only, marks this as a value
						// line, so "key: " counts as a value with a blank value.
						lineItem.IsValue = true;
						//Split again keeping the empty parts at the end, so a value ending in ':' keeps it
						split = l.trim().split(":", -1);
						String lineValue = split[1];

						//Start adding back the : but only after index 1
						for(int k = 2; k < split.length; k++){
							lineValue = lineValue + ":" + split[k];
						}

						lineItem.NodeValue = lineValue;
					}

					//Add to the list
					ymlNodes.add(lineItem);

				}


			}


		}

		//Go through and get the node names and assemble the node tree
		for(int i = 0; i < ymlNodes.size(); i++){
			if(ymlNodes.get(i).IsValue){
				if(ymlNodes.get(i).Indentation == 0){
					//This is a root, denoted by the 0 indentation
					nodes.add(ymlNodes.get(i).Node);
					ymlNodes.get(i).FullNodeTree = ymlNodes.get(i).Node;
				}
				else{
					//This is some child node
					//Build tree from current i -> 0, searching backwards and adding parents
					String nodeTreeBuilder = ymlNodes.get(i).Node;
					//Where are we at this level
					int workingLevel = ymlNodes.get(i).Indentation;
					// Walks back to the nearest line with less indentation, then to that line's
					// parent, and so on. Value lines and text lines are skipped, so only section
					// headers become path parts. For example b (2 spaces) under a gives "a.b".
					for(int k = i - 1; k >= 0; k--){
						//If the workingLevel has hit 0, we've reached the root
						if(workingLevel == 0){
							break;
						}

						if(ymlNodes.get(k).IsValue || ymlNodes.get(k).IsTextLine){
							//Not node
							continue;
						}

						if(ymlNodes.get(k).Indentation < workingLevel){
							//This is at a higher level than where we currently are, add to tree
							nodeTreeBuilder = ymlNodes.get(k).Node + "." + nodeTreeBuilder;
							//Update the level and loop again
							workingLevel = ymlNodes.get(k).Indentation;
						}
					}
					//Done
					nodes.add(nodeTreeBuilder);
					ymlNodes.get(i).FullNodeTree = nodeTreeBuilder;
				}
			}

		}


		// Debug output lists every line's indentation and tree, then every value path.
		if(debug){
			for(YamlItem y: ymlNodes){
				String indentLines = "";
				for(int i = 0; i < y.Indentation; i++){
					indentLines = indentLines + " ";
				}
				System.out.println(indentLines + "(" + y.Indentation + ") " + y.Node + ", " + y.IsValue + " (Tree: " + y.FullNodeTree + ")");
			}

			for(String s: nodes){
				System.out.println(s);
			}
		}

		return ymlNodes;
	}

}
