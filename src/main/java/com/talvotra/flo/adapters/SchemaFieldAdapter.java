/*
 * Lists schema fields as editable rows and writes each edit back into the schema's parameter map
 * under "Value". Each inflated row owns one SchemaTextWatcher, which getView retargets at the
 * schema it binds, so typing in a row updates the schema that row currently shows. Only the schema
 * names LicensePlate and InsurancePolicyNumber get a label and their stored value. The edited list
 * is read back with getSchemaList.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.models.Schema;

import java.util.ArrayList;
import java.util.Map;

public class SchemaFieldAdapter  extends  ArrayAdapter<Schema> {

	/**
	 * One holder per inflated row; its watcher lasts as long as the row and is reused when the row
	 * is recycled.
	 */
	static public class ViewHolder {
		TextView nameView;
		EditText infoEdit;
		SchemaTextWatcher watcher;
	}

	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * The row count and the rows come from this list, set by setSchemaFieldList, not from the list
	 * passed to the constructor.
	 */
	ArrayList<Schema> schemas = null;

	/**
	 * Class Constructor
	 * 
	 * @param context
	 *            the application context
	 * @param resource
	 *            the layout resource
	 * @param schemaList
	 *            schema field list
	 */
	public SchemaFieldAdapter(Context context, int resource, ArrayList<Schema> schemaList) {
		super(context, resource, schemaList);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Sets the schema field list
	 * 
	 * @param schemaList
	 *            the schema field array list
	 */
	public void setSchemaFieldList(ArrayList<Schema> schemaList) {
		this.schemas = schemaList;
	}

	/**
	 * Returns the schema field list
	 * @return the schema field arrayList 
	 */
	public ArrayList<Schema> getSchemaList(){ 
		return schemas;
	}

	@Override
	public int getCount() {
		return this.schemas == null || this.schemas.isEmpty() ? 0 : this.schemas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.schema_field_row_view, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
			holder.infoEdit = (EditText)convertView.findViewById(R.id.edfieldInfo);
			// Attached once at inflation, since adding a watcher on each bind would stack several
			// watchers on a recycled row.
			holder.watcher = new SchemaTextWatcher();
			
			holder.infoEdit.addTextChangedListener(holder.watcher);
			
			convertView.setTag(holder);
		} else {
			holder = (SchemaFieldAdapter.ViewHolder) convertView.getTag();
		}
		
		Schema schema = schemas.get(position); 
		if(schema != null){
			
			// Retargeted before setText, because setText fires the watcher; in the other order the
			// new text would be written into the schema this row showed before.
			holder.watcher.setTarget(position, schema);
			
			context.getString(R.string.license_plate_number_hint_text);
			if(TextUtils.equals(schema.getSchemaName(), "LicensePlate")){	
				holder.nameView.setText(context.getString(R.string.license_plate_number_hint_text));
				// A missing "Value" key yields null, which the EditText shows as empty text.
				CharSequence infoText = (CharSequence) schema.getFieldParams().get("Value");
				holder.infoEdit.setText(infoText);
			}
			
			if(TextUtils.equals(schema.getSchemaName(), "InsurancePolicyNumber")){
				holder.nameView.setText(context.getString(R.string.insurance_number_hint_text));		
				CharSequence infoText = (CharSequence) schema.getFieldParams().get("Value");
				holder.infoEdit.setText(infoText);	
			}			
			
		}

		return convertView;
	}
	
	/**
	 * A text watcher which is there to track changes in field values
	 * 
	 */
    private class SchemaTextWatcher implements TextWatcher 
    {    	   
    	/**
    	 * Index into schemas for the write-back; it must match the schema's position.
    	 */
    	private int position;
    	private Schema schema;
    	
    	public void setTarget(int position , Schema schema)
    	{
    		this.position = position;
    		this.schema = schema;    		                
    	}
    	
	    @Override
	    public void afterTextChanged(Editable arg0)
	    {
	    		    	
	    	// Stores the whole text as "Value", so after typing AB-12 the map holds "Value" ->
	    	// "AB-12". setTarget must have run first, since schema starts as null.
	    	Map<String, Object> param = this.schema.getFieldParams();
	    	param.put("Value", arg0.toString());
	    	this.schema.setFieldParams(param);	    		    			    	
	    	
	    	Log.d("Z-test", "schema name: " + this.schema.getSchemaName() + "\n params: " + this.schema.getFieldParams());
	    	
	    	// Puts the schema back at its position; it is the same object already there when both
	    	// came from one getView call.
	    	schemas.set(this.position, this.schema);
	    }


	    @Override
	    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

	    @Override
	    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
    }
}
