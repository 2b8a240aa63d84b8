<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Login</title></head>
<body>
<% if (request.getAttribute("shiroLoginFailure") != null) { %>
<p>Login failed: <%= request.getAttribute("shiroLoginFailure") %></p>
<% } %>
<form method="post" action="login.jsp">
	<label>username <input type="text" name="username" /></label>
	<label>password <input type="password" name="password" /></label>
	<input type="submit" value="Login" />
</form>
</body>
</html>
