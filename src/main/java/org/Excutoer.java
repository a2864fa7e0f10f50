/*
 * Dispatches HTTP requests to controller methods by reflection: getExecute takes query strings,
 * postSimpleExecute takes URL-encoded or simple multipart bodies, and postUploadExecute takes
 * multipart uploads with files. Each cuts the path from the request line, resolves it with
 * getTuple3, gets a controller from createObject, fetches parameter names through
 * getMethodParamNames, converts text with getParamvalue and invokes the method. The POST variants
 * read the raw request from the file at path, write a 200 status and headers to the socket before
 * any parsing, and delete that file. Controllers are shared across requests through the static
 * cacheController map.
 */
package org;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Excutoer {

	/**
	 * Maps a class name to its single controller instance; only createObject writes to it.
	 */
	static Map<String,Object> cacheController=new HashMap<>();
	
	
	/**
	 * Returns the method's result, a redirect script when that result's text contains "redirect:",
	 * or "404" when no route matches.
	 */
	public static Object getExecute(String url) {
		// For "GET /user/login?name=a&age=3 HTTP/1.1" this keeps "user/login?name=a&age=3 "
		// (trailing space included), the text between the first "/" and the last "HTTP".
		url=url.substring(url.indexOf("/")+1, url.lastIndexOf("HTTP"));
		String[] arr = url.split("\\?");
		String mappingValue = arr[0];     // 路径映射 
		String arg=null;
		// Only the text between the first and second "?" is used; anything after a second "?" is
		// dropped by the split.
		if(arr.length>=2){
			arg=arr[1];
		}
		
		String[] param_key_values=null;		
		if(arg!=null){
			 param_key_values = arg.split("&");
		}else{
			// An empty array lets the binding loop run with no pairs, so every argument keeps its
			// default.
			param_key_values=new String[0];
		}
		Tuple3 tuple3 = getTuple3(mappingValue);  
		if(tuple3==null){
			return "404";
		}
		Method method=tuple3.method;
		Class c=tuple3.controller;
		
		Object controller=createObject(c);	
		Parameter[] parameters = method.getParameters();
		Object[] args = new Object[parameters.length]; 
		for (int i = 0; i < parameters.length; i++) {
			Parameter parameter = parameters[i];		
			// Numeric primitives default to a boxed byte 0, because Method.invoke widens a Byte to
			// short, int, long, float or double but cannot pass null to a primitive; a bound value
			// overwrites it below.
			if(isNumericPrimitive(parameter.getType())){
				 args[i]=(byte)0;
			}
		}
		
		// The loop below pairs methodParamNames.get(i) with parameters[i], so this list has to
		// follow declaration order.
		List<String> methodParamNames = getMethodParamNames(c, method.getName(), method.getParameterTypes());
		for (int i = 0; i < parameters.length; i++) {
			Parameter parameter = parameters[i];
			// Pairs without exactly one "=" are skipped, so "a=" or "a=b=c" leave the argument
			// unset. For a repeated key the last pair wins. Keys and values are URL-decoded as
			// UTF-8 after the split, so "%26" and "%3D" stay inside a value.
			for (String param_key_value : param_key_values) {
				String[] key_value=param_key_value.split("=");
				if(key_value.length==2){
					String key=URLDecoder.decode(key_value[0], StandardCharsets.UTF_8);
					String value=URLDecoder.decode(key_value[1], StandardCharsets.UTF_8);
					if(methodParamNames.get(i).equals(key)){
						args[i]=getParamvalue(parameter.getType(), value);
					}
				}
			}
		}
		
		 // invoke returns null both for a void method and for a call that threw, and either way no
		 // redirect is produced.
		 Object returnvalue = invoke(controller,method,args);
		 if(returnvalue!=null){
			 String returnValue = returnvalue.toString();
			 // Every "redirect:" is removed, e.g. "redirect:index.html" becomes "index.html", and
			 // the target is escaped before it goes inside the script's single-quoted string.
			 if(returnValue.contains("redirect:")){
				 String redirectMethodName = returnValue.replace("redirect:", "");
				 return "<script type='text/javascript'>window.location.href='"+escapeJsString(redirectMethodName)+"'</script>";
			 }
		 }
		
		
		return returnvalue;	
	}
	
	/**
	 * Resolves a path in three passes of falling specificity over cat.tuple3. The first needs
	 * class and method annotation values, the second a method annotation on an unannotated class,
	 * the third the plain method name where neither is annotated. The first hit in list order
	 * wins.
	 */
	public static Tuple3 getTuple3(String mappingValue){
		List<Tuple3> tuple3s=cat.tuple3;
		Tuple3 tuple3=null;
		mappingValue=mappingValue.trim();
		// "user/login"
		String[] classMapping_methodMapping = mappingValue.split("/");
		String classMapping=null;
		String methodMapping=null;
		if(classMapping_methodMapping.length==2){
			// 有类上取的映射名
			 classMapping = classMapping_methodMapping[0];
			 methodMapping = classMapping_methodMapping[1];
		}else if(classMapping_methodMapping.length==1){
			// 只有方法上取的映射名
			methodMapping = classMapping_methodMapping[0];
		}
		
	// ======================================================
	// 上面对路径进行了路径映射的分割，下面根据匹配的程度，对方法进行匹配
		// 这是类上、方法上、都有路径映射的情况
		// 遍历
		for (Tuple3 tp3 : tuple3s) {
			RequestMapping controllerAnnotation = (RequestMapping) tp3.controller.getAnnotation(RequestMapping.class);
			RequestMapping methodAnnotation = tp3.method.getAnnotation(RequestMapping.class);
			
			//如果类上有注解、方法上有注解
			if(controllerAnnotation!=null&&methodAnnotation!=null){
				//如果请求路径中有类映射，那么判断
				String controllerAnnotationValue = controllerAnnotation.value().substring(1); // 获取控制器的注解值，去除前缀
				String methodAnnotationValue = methodAnnotation.value().substring(1); // 获取方法的注解值，去除前缀
				
			       // 有类路径映射也有方法路径映射 
				if(classMapping!=null&&controllerAnnotationValue!=null&&methodMapping!=null&&methodAnnotationValue!=null){ // classMapping表示获取传过来的url路径——映射，就是类路径映射和方法路径映射的分割符号，如果有类路径映射也有方法路径映射，才进行判断
					if(classMapping.equals(controllerAnnotationValue)&&methodMapping.equals(methodAnnotationValue)){
						tuple3=tp3;
						break;
					}
				}
				
			}
		}
		
		
		// ==========================================
		// 这是只有在方法上取的映射名的情况
		if(tuple3==null){
			// 只匹配方法名
			for (Tuple3 tp3 : tuple3s) {
				RequestMapping methodAnnotation = tp3.method.getAnnotation(RequestMapping.class);
				RequestMapping controllerAnnotation = (RequestMapping) tp3.controller.getAnnotation(RequestMapping.class);
				
				// 如果方法上有注解，类上没有注解
				if(methodAnnotation!=null&&controllerAnnotation==null){
					String methodAnnotationValue = methodAnnotation.value().substring(1); // 获取方法的注解值，去除前缀
					if(methodAnnotationValue.equals(methodMapping)){					
						tuple3=tp3;
						break;
					}
				}
				
			}
		}
		
		
		// ==========  如果方法上都没有写注解名，那么根据前端请求的路径映射和方法名进行关联映射
		if(tuple3==null){
			for (Tuple3 tp3 : tuple3s) {
				RequestMapping methodAnnotation = tp3.method.getAnnotation(RequestMapping.class);
				RequestMapping controllerAnnotation = (RequestMapping) tp3.controller.getAnnotation(RequestMapping.class);
				
				// 如果方法上和类上都没有注解
				if(methodAnnotation==null&&controllerAnnotation==null){
					if(tp3.method.getName().equals(methodMapping)){					
						tuple3=tp3;
						break;
					}
				}
				
			}
		}
		
		// Callers turn this null into "404".
		if(tuple3==null){
			System.err.println("方法没有映射成功，请仔细检查方法名或注解是否对应！！！！！！！");
			return null;
		}
		
		return tuple3;
	}
	
	
	/**
	 * Handles a multipart upload saved at path. It answers with the status line and headers at
	 * once, splits the body into parts keyed by field name, deletes the file, then binds fields or
	 * files to the target method's parameters.
	 */
	public static Object postUploadExecute(Socket socket,String url,String path) {
		
		// Same cut as in getExecute; any query string is ignored and only the path part is routed.
		url=url.substring(url.indexOf("/")+1, url.lastIndexOf("HTTP"));
		String[] arr2 = url.split("\\?");
		String mappingValue = arr2[0];     // 路径映射 
		OutputStream outputStream=null;
		InputStream inputStream=null;
		PrintWriter outstream=null;
		String str="";

		try {
			 outputStream = socket.getOutputStream();
	         outstream = new PrintWriter(outputStream);
			outstream.println("HTTP/1.1 200 OK");
			outstream.println("content-type:text/html");
			outstream.println("Access-Control-Allow-Origin:*");
			outstream.println("");
			outstream.flush();
		     inputStream = new FileInputStream(path);
		    
				int available = inputStream.available();
				byte[] arr=new byte[available];
				inputStream.read(arr);
				inputStream.close();
				 // ISO-8859-1 maps each byte to exactly one char, so file bytes survive the trip
				 // to String and back unchanged.
				 str= new String(arr,"ISO-8859-1");
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		//----------------------------------------------------
		// 以下对请求的数据进行分割
		int indexOf = str.indexOf("boundary=")+"boundary=".length();
	    // The header value "boundary=X", up to the line's end, appears in the body as "--X".
	    String boundary = "--"+str.substring(indexOf, str.indexOf("\r\n", indexOf));
	    
	    // contents runs from the end of the first delimiter to the closing "--X--", so preamble
	    // and epilogue are dropped. Splitting it on the quoted delimiter gives one element per
	    // part, each opening and ending with "\r\n".
	    int firstboundaryindex = str.indexOf(boundary)+boundary.length();
	    int lastboundaryindex = str.indexOf(boundary+"--");
	    // 表单提交的所有内容
	    String contents = str.substring(firstboundaryindex, lastboundaryindex);
	    // 表单项内容
	    String[] contentsarr = contents.split(Pattern.quote(boundary));
	    // A name maps to a String or an InputStream for one part, and to a List once the name
	    // repeats; file names are kept in the same shape under name+"FileName".
	    Map<String,Object> map=new HashMap<>();  // 封装参数的map
	    
	   // 按照表单序列化的每个表单项进行分割
	    for (String content : contentsarr) {
	    	// [name="age"\r\n\r\n内容，name="file"；filename="1def.gif"\r\n\r\n(字节)]
	    	String[] head_body = content.split("\r\n\r\n", 2);
	    	
	    	
	    	// 文件项
	    	if(head_body[0].indexOf("filename")!=-1){
	    		// 数据
	    		byte[] b=null; // 二进制数据
	    		// The split above uses limit 2, so blank lines inside the file's bytes stay in the
	    		// body.
	    		try {
					// drops only the "\r\n" that ends each part
					b=head_body[1].substring(0, head_body[1].length()-2).getBytes("ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	    		
	    		// 一
	    		String head = head_body[0].trim();
	    		// Keeps the Content-Disposition line, e.g. 'Content-Disposition: form-data;
	    		// name="file"; filename="a.gif"', and cuts past the first ";" to 'name="file";
	    		// filename="a.gif"'.
	    		head=head.split("\r\n")[0];    	   	
	    		head=head.substring(head.indexOf(";")+1).trim();
	    	
	    		// 二 
	    		// name="file";filename="1def.gif"
	    		String[] name_fileName = head.split(";");
	    		String name=name_fileName[0];  // file
	    		String fileName=name_fileName[1];  // 1def.gif
	    		// Takes the text after the first "=" and before any next one, minus quotes and
	    		// spaces: 'filename="a.gif"' gives a.gif.
	    		name=name.split("=")[1].replace("\"", "").trim();
	    		fileName=fileName.split("=")[1].replace("\"", "").trim();
	    		
	    		ByteArrayInputStream file=new ByteArrayInputStream(b);
	    		
	    		// Both keys are always written together, so fileNameValue is a List exactly when
	    		// value is, which the cast below depends on.
	    		Object value = map.get(name);
	    		Object fileNameValue = map.get(name+"FileName");
	    		if(value==null){
	    			map.put(name, file);
	    			map.put(name+"FileName", fileName);
	    		}else{
	    			if(value instanceof List){
	    				List values=(List) value;
	    				List fileNameValues=(List) fileNameValue;
	    				values.add(file);
	    				fileNameValues.add(fileName);
	    			}else{
	    				List startValuelist=new ArrayList<>();
	    				startValuelist.add(value);
	    				startValuelist.add(file);
	    				map.put(name, startValuelist);
	    				
	    				List startFileNameValuelist=new ArrayList<>();
	    				startFileNameValuelist.add(fileNameValue);
	    				startFileNameValuelist.add(fileName);
	    				map.put(name+"FileName", startFileNameValuelist);
	    			}
	    		}
	    		
	    	}else{
	    		// 普通项
	    		 // 1 值
	    		 String namevalue = head_body[1].trim();
					try {
						// The value was trimmed first, so surrounding whitespace is lost.
						// Re-reading the ISO-8859-1 chars as UTF-8 restores multibyte text, e.g.
						// the two chars from bytes C3 A9 become é.
						namevalue=new String(namevalue.getBytes("ISO-8859-1"), "utf-8");
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	    		 
	    		
	    		 // 2 键
	    		String head = head_body[0].trim();
	    		head=head.split("\r\n")[0];
	    		head=head.substring(head.indexOf(";")+1).trim();
	    		// The name is the text between the first and last double quote, e.g. 'name="age"'
	    		// gives age.
	    		String name=head.substring(head.indexOf("\"")+1, head.lastIndexOf("\""));
	    		
	    		
	    		// 3 封装
	    		
	    		Object value = map.get(name);
	    		if(value==null){
	    			map.put(name, namevalue);
	    		}else{
	    			if(value instanceof List){
	    				List values=(List) value;
	    				values.add(namevalue);
	    			}else{
	    				List startValuelist=new ArrayList<>();
	    				startValuelist.add(value);
	    				startValuelist.add(namevalue);
	    				map.put(name, startValuelist);
	    			}

	    		}
    				    		
	    	}
	    	
		}
	    
	    // ----------------
	    
		new File(path).delete();
		
		//---------------------------------------------------------------------
		Object returnvalue=null;
		// Routing runs only after the body is parsed and the file deleted, so a 404 still removes
		// the file.
		Tuple3 tuple3 = getTuple3(mappingValue);   // 从容器中获取方法名和类名
		if(tuple3==null){
			System.err.println("方法没有映射成功，请仔细检查方法名或注解是否对应！！！！！！！");
			return "404";
		}
		
			Method method=tuple3.method;
			Class c=tuple3.controller;
			
			Object controller=createObject(c);
			 try {
				 
					Parameter[] parameters = method.getParameters();
					Object[] args = new Object[parameters.length];
					List<String> methodParamNames = getMethodParamNames(c, method.getName(), method.getParameterTypes());  // 所有参数名
					
					// 给每个参数进行赋值
					for (int i = 0; i < parameters.length; i++) {
						Parameter parameter = parameters[i];
	
						Annotation[] annotations = parameter.getAnnotations();
						// With no annotation the reflected name is used, and a single annotation
						// is read as @Param whose value names the field. With two or more the name
						// stays "", which finds nothing.
						String paramName="";  // 数据中参数的真是名
						// 没有使用@Param注解
						if(annotations.length==0){
							paramName = methodParamNames.get(i) ;
						}else if(annotations.length==1){// 只使用了@Param注解
							Param param = (Param) parameter.getAnnotations()[0];
							paramName = param.value();
						}
						
						Object arg = map.getOrDefault(paramName, null);
						// getParamvalue passes an InputStream through unchanged and turns a
						// missing value into null.
						args[i] =getParamvalue(parameter.getType(),arg);
						// a numeric primitive with no field gets 0, as in getExecute
						if(arg==null&&isNumericPrimitive(parameter.getType())){
							args[i]=(byte)0;
						}
						 // A single file part arrives as the ByteArrayInputStream built above and
						 // is wrapped together with its stored file name.
						 if(arg instanceof InputStream){
							MultipartFile multipartFile = new MultipartFile();
							multipartFile.setFileName(map.get(paramName+"FileName").toString());
							multipartFile.setInputStream((InputStream)arg);
							args[i]=multipartFile;
						 }
					}
					// Exceptions from the call are only printed here, so returnvalue stays null.
					returnvalue = method.invoke(controller, args);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			 
		
		return returnvalue;
	
	}
	
	
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (char ch : value.toCharArray()) {
			if (ch == '\\' || ch == '\'' || ch == '"' || ch == '<' || ch == '>' || ch == '&'
					|| ch < 0x20 || ch == 0x7f || ch == '\u2028' || ch == '\u2029') {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Sets each "field=value" pair on the field of that name declared by cc itself, converted by
	 * getParamvalue, and prints and skips unknown names. createObject returns the cached instance,
	 * so every call fills the same object.
	 */
	private static Object getEntity(Class cc, String[] param_key_values) {
		
		Object entity = createObject(cc);
		for (int i = 0; i < param_key_values.length; i++) {
			String param_key_value = param_key_values[i];
			String[] split = param_key_value.split("=");
			String key = split[0];
			String value = split[1];		
			try {
				Field declaredField = cc.getDeclaredField(key);
				declaredField.setAccessible(true);
				declaredField.set(entity,getParamvalue(declaredField.getType(), value));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		
		}
		
		return entity;
	}


	/**
	 * Picks a conversion by cc.toString(): primitives print bare, e.g. "int", and classes as
	 * "class java.lang.Integer". The text "null" gives null for the listed types other than String
	 * and int. Any unlisted type, e.g. a List or an entity class, yields null, and malformed
	 * numbers throw NumberFormatException.
	 */
	static Object getParamvalue(Class cc,Object pvalue){
		String paramvalue="";
		
		if(pvalue instanceof InputStream){
			return pvalue;
		}
		if(pvalue!=null)
			paramvalue=pvalue.toString();
		else
		return null;
		
		// Trimming removes the trailing space that the request-line cut in getExecute leaves on
		// the last query value.
		paramvalue=paramvalue.trim();
		Object returnValue=null;		
		if(cc.toString().equals("class java.lang.String")){
			 returnValue=paramvalue;
		}else if(cc.toString().equals("int")){
			returnValue=Integer.parseInt(paramvalue);
		}else if(cc.toString().equals("class java.lang.Integer")){
			if(!paramvalue.equals("null"))
				returnValue=Integer.parseInt(paramvalue);
		}else if(cc.toString().equals("float"))
		{
			if(!paramvalue.equals("null"))
				returnValue=Float.parseFloat(paramvalue);
			
		}else if(cc.toString().equals("class java.lang.Float"))
		{
			if(!paramvalue.equals("null"))
				returnValue=Float.parseFloat(paramvalue);	
		}else if(cc.toString().equals("char"))
		{
				if(!paramvalue.equals("null"))
				returnValue=paramvalue.charAt(0);		
		}else if(cc.toString().equals("class java.lang.Character"))
		{
				if(!paramvalue.equals("null"))
				returnValue=paramvalue.charAt(0);		
		}else if(cc.toString().equals("class java.lang.Double"))
		{
				if(!paramvalue.equals("null"))
				returnValue=Double.parseDouble(paramvalue);	
		}else if(cc.toString().equals("double"))
		{
				if(!paramvalue.equals("null"))
				returnValue=Double.parseDouble(paramvalue);	
		} else if(cc.toString().equals("byte"))
		{
				if(!paramvalue.equals("null"))
				returnValue=Byte.parseByte(paramvalue);	
		}else if(cc.toString().equals("class java.lang.Byte"))
		{
				if(!paramvalue.equals("null"))
				returnValue=Byte.parseByte(paramvalue);	
		}else if(cc.toString().equals("short"))
		{
				if(!paramvalue.equals("null"))
				returnValue=Short.parseShort(paramvalue);	
		}else if(cc.toString().equals("class java.lang.Short"))
		{
				if(!paramvalue.equals("null"))
				returnValue=Short.parseShort(paramvalue);	
		}else if(cc.toString().equals("boolean"))
		{
				// Boolean.parseBoolean gives true only for "true" in any case, so "1" or "yes"
				// give false.
				if(!paramvalue.equals("null"))
				returnValue=Boolean.parseBoolean(paramvalue);	
		}else if(cc.toString().equals("class java.lang.Boolean"))
		{
				if(!paramvalue.equals("null"))
				returnValue=Boolean.parseBoolean(paramvalue);	
		}else if(cc.toString().equals("long"))
		{
				if(!paramvalue.equals("null")) {
				 returnValue=Long.parseLong(paramvalue);
				}
		}else if(cc.toString().equals("class java.lang.Long"))
		{
				if(!paramvalue.equals("null")) {
				 returnValue=Long.parseLong(paramvalue);
				}
		}
		return returnValue;
	}


	/**
	 * byte, short, int, long, float or double: the types that get a boxed byte 0 when no value
	 * is given.
	 */
	static boolean isNumericPrimitive(Class cc) {
		String paramTypeName = cc.getName();
		return paramTypeName.equals("byte")||paramTypeName.equals("short")||paramTypeName.equals("int")||paramTypeName.equals("long")
				||paramTypeName.equals("float")||paramTypeName.equals("double");
	}


	/**
	 * Both reflection exceptions are printed and null is returned, so callers cannot tell a failed
	 * call from a void or null result.
	 */
	static Object invoke(Object controller,Method method,Object[] args) {
		Object returnvalue=null;
		try {
			 returnvalue = method.invoke(controller, args);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return returnvalue;	
	}


	/**
	 * One instance is cached per class name and reused for all later requests. Needs an
	 * accessible no-argument constructor. On failure null is returned and nothing is cached, so
	 * the next call tries again.
	 */
	static Object createObject(Class c) {
		Object o = null;
		if(cacheController.getOrDefault(c.getName(),null)==null){
			 try {
					 o=c.newInstance();
				cacheController.put(c.getName(), o);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			 
		}else{
			o=cacheController.get(c.getName());
		}
		
		return o;	
	}


	/**
	 * Handles a form POST saved at path. It sends status and headers first, takes the body,
	 * normalises it into "k=v" pairs, deletes the file, then routes and binds as getExecute does.
	 */
	public static Object postSimpleExecute(Socket socket, String url, String path) {
		
		url=url.substring(url.indexOf("/")+1, url.lastIndexOf("HTTP"));
		String[] arr2 = url.split("\\?");
		String mappingValue = arr2[0];     // 路径映射
		InputStream inputStream=null;
		PrintWriter outstream=null;
		String str = "";
		String arg="";
		OutputStream outputStream=null;
		try {			 
	        outputStream=socket.getOutputStream();
		    outstream=new PrintWriter(outputStream);
			outstream.println("HTTP/1.1 200 OK");
			outstream.println("content-type:text/html");
			outstream.println("Access-Control-Allow-Origin:*");
			outstream.println("");
			outstream.flush();
			 inputStream = new FileInputStream(path);
		
				int available = inputStream.available();
				byte[] arr=new byte[available];
				inputStream.read(arr);
				inputStream.close();
				
				 str = new String(arr, "ISO-8859-1");
			   // The body follows the first blank line. Only the part right after it is used; an
			   // empty body gives "". Its pairs are URL-decoded once split.
			   String[] params = str.split("\r\n\r\n", -1);   // [ 参数,12346&sf=fsdf] [参数，12346&sf=fsdf]
			   arg=params[1].trim();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		File f=new File(path);   // 删除当次请求产生的文件
		f.delete();

		// arg =   [param1=二二&param2=句句]
		// 解析请求数据，封装成参数：值
		
		String[] param_key_values = null; // [param1=二二,param2=句句]
		
		// A body with "&" is taken as URL-encoded pairs. One with name=" is taken as multipart and
		// rebuilt into the same "k=v&k=v" shape, values URL-encoded. Any other body is a single
		// pair, or none.
		if(arg.contains("&")){
			// "a=1&b=2" becomes ["a=1", "b=2"]; this branch wins whenever the body contains any
			// "&", multipart or not.
			param_key_values = arg.split("&");	
		}else if(arg.contains("name=\"")){
		// 下面处理axios表单提交的数据   -----------------------------------------------------------------
	    	int indexOf = str.indexOf("boundary=")+"boundary=".length();
	    	String boundary = "--"+str.substring(indexOf, str.indexOf("\r\n", indexOf));
	    	// The whole request, headers included, is split on the delimiter; only pieces holding
	    	// "Content-Disposition:" are treated as fields, so the header block and the closing
	    	// "--" are passed over.
	    	String[] paramcontents = str.split(Pattern.quote(boundary));
	    	
	    	arg="";
	    	
	    	for (String paramcontent : paramcontents) {
				if(paramcontent.contains("Content-Disposition:")){
					String[] kv = paramcontent.split("\r\n\r\n", 2);    // [ 键，值 ]
					String paramName=kv[0];   // name="param1"
					int indexof = paramName.indexOf("\"");
					int lastIndexOf = paramName.lastIndexOf("\"");
					// Takes the text between the first and last quote of the part head, e.g.
					// 'Content-Disposition: form-data; name="age"' gives age.
					paramName=paramName.substring(indexof+1,lastIndexOf);
					
					String paramValue=kv[1];
					// Every CRLF is removed, not only the trailing one, so a multi-line value is
					// joined into one line.
					paramValue=paramValue.replace("\r\n", "").trim();
					try {
						// The value is turned back into UTF-8 text and then URL-encoded, so the
						// later split on "&" and "=" and URLDecoder recover it, e.g. "a&b" travels
						// as "a%26b".
						paramValue=URLEncoder.encode(new String(paramValue.getBytes("ISO-8859-1"),"utf-8"),"utf-8");  // 转码
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					arg+=paramName+"="+paramValue+"&";
				}
			}
	    	
	    	// Drops the final "&" appended after the last field.
	    	arg=arg.substring(0,arg.length()-1);
	    	
	    	//---------------------------------------------------------------------------------------
	    	
			param_key_values = arg.split("&");    
		}else{
			// A body with no "&", e.g. "a=1", becomes a single pair. An empty body becomes [""],
			// which the length check below skips.
			param_key_values = arg.split("&");
		}
		
		//---------------------------------------------------------------------

		Tuple3 tuple3 = getTuple3(mappingValue);  
		if(tuple3==null){
			return "404";
		}
		Method method=tuple3.method;
		Class c=tuple3.controller;
		
		Object controller=createObject(c);  
		Parameter[] parameters = method.getParameters();     // 根据参数创建数组
		Object[] args = new Object[parameters.length];
		List<String> methodParamNames = getMethodParamNames(c, method.getName(), method.getParameterTypes());  // 所有参数名
		
		// 给每个参数进行赋值
		for (int i = 0; i < parameters.length; i++) {
			Parameter parameter = parameters[i];
			// [param1=二二]。。。。。。。。。。。。。
			// a numeric primitive with no value in the body gets 0, as in getExecute
			if(isNumericPrimitive(parameter.getType())){
				 args[i]=(byte)0;
			}
			
			// Unlike getExecute, the default and the binding share one loop; for a repeated key
			// the last pair wins.
			for (String param_key_value : param_key_values) {
				String[] key_value=param_key_value.split("=");
				if(key_value.length==2){
					
					String key=URLDecoder.decode(key_value[0], StandardCharsets.UTF_8);
					String value=URLDecoder.decode(key_value[1], StandardCharsets.UTF_8);
					
					if(methodParamNames.get(i).equals(key)){
						
						args[i]=getParamvalue(parameter.getType(), value);
					}
				}
			}
			
		}

		Object returnvalue = invoke(controller, method, args);
		 if(returnvalue!=null){
			 String returnValue = returnvalue.toString();
			 if(returnValue.contains("redirect:")){
				 String redirectMethodName = returnValue.replace("redirect:", "");
				 return "<script type='text/javascript'>window.location.href='"+escapeJsString(redirectMethodName)+"'</script>";
			 }
		 }
		return returnvalue; 
	}

	
	 /**
	  * Fetches the class stored under "myThreadClass" in cat.getMap() and calls its
	  * getMethodParamNames(Class, String, Class[]) by reflection. Reflection failures are printed
	  * and null is returned.
	  */
	 public static List<String> getMethodParamNames(Class controllerClass, String methodName, Class... paramTypes) {
	        List<String> methodParamNames = null;
	        Map<String, Class> map = cat.getMap();
	        Class myThreadClass = map.get("myThreadClass");
	        try {
	            // 通过反射调用MyThread类的getMethodParamNames方法
	            Method getMethodParamNames = myThreadClass.getMethod("getMethodParamNames", Class.class, String.class, Class[].class);
	        
	            // A null target requires that method to be static, and paramTypes goes in as one
	            // Class[] argument matching the Class[].class slot.
	            methodParamNames = (List<String>) getMethodParamNames.invoke(null, controllerClass, methodName, paramTypes);
	            
	        } catch (NoSuchMethodException e) {
	            e.printStackTrace();
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        }
	        return methodParamNames;
	    }
	

}
