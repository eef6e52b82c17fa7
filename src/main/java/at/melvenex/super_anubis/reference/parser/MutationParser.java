/*
 * Builds a list of GeneratedAlignment records from a line-based file. A line starting with '@'
 * opens a record whose id follows the '@'. Other lines are read as comma-separated integers into a
 * shared profile buffer, and a line starting with 'E' closes the current record. A record is
 * appended to the list when the next '@' line or an 'E' line arrives, and the buffer is cleared at
 * the same time.
 */
package at.melvenex.super_anubis.reference.parser;

import at.melvenex.super_anubis.reference.data.GeneratedAlignment;
import at.melvenex.super_anubis.util.PropertyReader;
import at.melvenex.util.EvaluationList;
import at.melvenex.util.MemoryUtil;
import at.melvenex.util.io.ByteArrayUtils;
import at.melvenex.util.io.Parser;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class MutationParser extends Parser {
	
	private List<GeneratedAlignment> gens = new ArrayList<GeneratedAlignment>();
	private GeneratedAlignment temp = null;
	private IntBuffer tempProfile = IntBuffer.allocate(PropertyReader.getInstance().getMaxReadLength());
	
	protected void printProgress(int counter)
	{
		// Reports once every 100000 stored records; the trailing carriage return lets each report
		// overwrite the previous one on the console.
		if(counter>0 && counter%100000==0)
		{
			System.out.print("Reads parsed: " + counter + " (" + MemoryUtil.getUsedMemory() + " mb) " + "\t\t\r");
		}
	}
	
 	protected void parseLine(byte[] cbuf, int start, int end)
	{		
		if(cbuf[start] != (byte) 'E')
		{
			parseArray(cbuf, start, end);
		}
		else
		{
			gens.add(temp);
			tempProfile.clear();
			temp = null;
		}
	}
	
	private void parseArray(byte[] cbuf, int start, int end)
	{
		if(cbuf[start] != (byte) '@')
		{
			tempProfile.put(ByteArrayUtils.atoi(cbuf, start, end));
			for(int i=start; i<end-1; i++)
			{
				if(cbuf[i]==(byte)',')
				{
					tempProfile.put(ByteArrayUtils.atoi(cbuf, i+1, end));
				}
			}
		}
		else
		{
			if(temp!=null)
			{ 
				gens.add(temp);
				tempProfile.clear();
			}
			
			temp=new GeneratedAlignment();
			temp.setId(ByteArrayUtils.atoi(cbuf,start+1,end),EvaluationList.Mate.no_pairs);
			printProgress(gens.size());
		}
	}
	
	
	public List<GeneratedAlignment> getGens() {
		return gens;
	}
}
