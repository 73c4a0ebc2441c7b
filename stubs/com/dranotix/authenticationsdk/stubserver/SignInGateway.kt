// Stand-in for the sign-in gateway and its web pages (Modern Accounts, federated and SportXR
// sign-in, member details, MFA, external-token exchange, device binding): a small HTTP server on
// this machine (JDK com.sun.net.httpserver). It answers what the authentication SDK calls, from a
// JSON data file of clients (the configuration keys per API key) and accounts that a run or a test
// hands it, and issues and checks its codes and tokens for real: an unknown or used code, a wrong
// PKCE verifier, an unknown or expired token is refused. Its login pages answer a correct email
// and password with the redirect that carries a code.
// Point the SDK at it with the system property dranotix.auth.localServer (LocalServer.kt).
// Run: java -cp <classes+deps> com.dranotix.authenticationsdk.stubserver.SignInGatewayKt data.json [port]
package com.dranotix.authenticationsdk.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
import org.bouncycastle.util.Selector
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class SignInGateway(data: Map<String, Any?>, port: Int = DEFAULT_PORT) {

    private val clients = data["clients"] as Map<String, Map<String, Any?>>
    private val accounts = (data["accounts"] as List<Map<String, Any?>>)
    private val accessLifetime = (data["tokenLifetimeSeconds"] as? Number)?.toLong() ?: 3600
    private val refreshLifetime = (data["refreshTokenLifetimeSeconds"] as? Number)?.toLong() ?: 86400

    private class Grant(val account: Map<String, Any?>, val backend: String, val expiresAt: Long, val extra: Map<String, String> = emptyMap()) {
        val valid get() = System.currentTimeMillis() < expiresAt
    }

    private val codes = ConcurrentHashMap<String, Grant>()
    private val accessTokens = ConcurrentHashMap<String, Grant>()
    private val refreshTokens = ConcurrentHashMap<String, Grant>()
    private val idTokens = ConcurrentHashMap<String, Grant>()
    private val mfaClientTokens = ConcurrentHashMap<String, Grant>()
    private val deviceTokens = ConcurrentHashMap<String, Grant>()
    private val bindingChallenges = ConcurrentHashMap<Map<String, Any?>, String>()
    private val boundKeys = ConcurrentHashMap<Map<String, Any?>, MutableList<String>>()

    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange -> exchange.use { serve(it) } }
    }

    /** Base URL to hand to the SDK's local-server setting, e.g. "http://localhost:8080". */
    val baseUrl: String get() = "http://localhost:${server.address.port}"

    fun start(): SignInGateway = apply { server.start() }

    fun stop() = server.stop(0)

    private class Call(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String) {
        fun header(name: String) = headers[name.lowercase()]
        fun form() = parseForm(body)
        fun json(): Any? = gson.fromJson(body, Any::class.java)
    }

    private class Reply(val status: Int, val body: String = "", val type: String = "application/json", val headers: Map<String, String> = emptyMap())

    private fun serve(exchange: HttpExchange) {
        val call = Call(
            exchange.requestMethod.uppercase(),
            exchange.requestURI.path,
            parseForm(exchange.requestURI.rawQuery.orEmpty()),
            exchange.requestHeaders.mapKeys { it.key.lowercase() }.mapValues { it.value.first() },
            exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        )
        val reply = runCatching { dispatch(call) }.getOrElse { error(400, "invalid_request", it.message) }
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "${reply.type}; charset=utf-8")
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun dispatch(call: Call): Reply = with(call.path) {
        when {
            endsWith("/keys") && contains("presence-sdk") -> configuration(call)
            endsWith("/as/authorization.oauth2") -> authorize(call)
            endsWith("/accounts/exchange") -> codeExchange(call)
            endsWith("/accounts/systemTokenExchange") -> systemExchange(call)
            endsWith("/accounts/refresh") -> modernAccountsRefresh(call)
            endsWith("/accounts/signout") -> signOut(call)
            endsWith("/accounts/external-authentication/exchange") -> externalExchange(call)
            endsWith("/member/login") -> memberLogin(call)
            endsWith("/oauth/token") -> federatedRefresh(call)
            endsWith("/Account/Login") -> sportXRLogin(call)
            endsWith("/connect/token") -> sportXRToken(call)
            endsWith("/connect/endsession") -> sportXREndSession(call)
            endsWith("/member/account/details.json") -> memberDetails(call)
            endsWith("/mfa/client/token") -> mfaClientToken(call)
            endsWith("/mfa/verify") -> mfaVerify(call)
            endsWith("/mfa/device/validation") -> mfaValidation(call)
            endsWith("/mfa/") -> Reply(200, MFA_PAGE, "text/html")
            endsWith("/binding/attest/start") -> bindingStart(call)
            endsWith("/binding/attest/complete") -> bindingComplete(call)
            endsWith("/binding/attest/keys") -> bindingKeys(call)
            else -> error(404, "not_found", "No such resource: ${call.method} ${call.path}")
        }
    }

    // ---------------- configuration ----------------

    private fun configuration(call: Call): Reply =
        clients[call.query["apikey"]]?.let { Reply(200, gson.toJson(it)) } ?: error(401, "invalid_api_key", "Unknown API key")

    // ---------------- sign-in pages and tokens ----------------

    private fun account(email: String?, password: String?) =
        accounts.firstOrNull { it["email"] == email && it["password"] == password }

    private fun member(account: Map<String, Any?>, backend: String) = account[MEMBER_KEYS[backend]] as? Map<String, Any?>

    /** A correct email and password gives a single-use code bound to the client and redirect URI. */
    private fun loginPage(call: Call, clientId: String, redirectUri: String, state: String?, challenge: String? = null): Reply {
        if (call.method == "GET") return Reply(200, LOGIN_PAGE, "text/html")
        val form = call.form()
        val account = account(form["email"], form["password"]) ?: return Reply(401, LOGIN_PAGE.replace("<!--error-->", "Wrong email or password"), "text/html")
        val code = newToken()
        codes[code] = Grant(account, "", now() + 60_000, mapOf("client_id" to clientId, "redirect_uri" to redirectUri, "challenge" to challenge.orEmpty()))
        val location = redirectUri + (if ('?' in redirectUri) "&" else "?") + "code=$code" + (state?.let { "&state=$it" } ?: "")
        return Reply(302, headers = mapOf("Location" to location))
    }

    private fun takeCode(code: String?, clientId: String?, redirectUri: String?): Grant? =
        code?.let { codes.remove(it) }?.takeIf {
            it.valid && it.extra["client_id"] == clientId && it.extra["redirect_uri"] == redirectUri
        }

    private class Issued(val access: String, val refresh: String, val id: String)

    private fun issue(account: Map<String, Any?>, backend: String): Issued {
        val issued = Issued(newToken(), newToken(), newToken())
        val sessionIds = mapOf("sid" to newToken(), "bid" to newToken())
        accessTokens[issued.access] = Grant(account, backend, now() + accessLifetime * 1000, sessionIds)
        refreshTokens[issued.refresh] = Grant(account, backend, now() + refreshLifetime * 1000)
        idTokens[issued.id] = Grant(account, backend, now() + refreshLifetime * 1000)
        return issued
    }

    private fun authToken(account: Map<String, Any?>, backend: String): Reply {
        if (member(account, backend) == null) return error(403, "no_member", "The account has no $backend membership")
        val issued = issue(account, backend)
        return json(200, mapOf(
            "accessToken" to issued.access, "refreshToken" to issued.refresh, "idToken" to issued.id,
            "hmacUserId" to account["hmacUserId"], "doNotSell" to false, "expiresAt" to accessLifetime
        ))
    }

    private fun revoke(account: Map<String, Any?>, backend: String) {
        listOf(accessTokens, refreshTokens, idTokens).forEach { tokens ->
            tokens.entries.removeIf { it.value.account === account && it.value.backend == backend }
        }
    }

    private fun authorize(call: Call): Reply {
        val clientId = call.query["client_id"] ?: return error(400, "invalid_request", "client_id missing")
        if (clients.values.none { clientId == it["modernAccountsClientId"] || clientId == it["archticsModernAccountsClientId"] }) {
            return error(400, "invalid_client", "Unknown client $clientId")
        }
        return loginPage(call, clientId, call.query["redirect_uri"].orEmpty(), call.query["state"])
    }

    private fun codeExchange(call: Call): Reply {
        val body = call.json() as Map<String, Any?>
        val grant = takeCode(body["authorizationCode"] as? String, call.header("x-tmx-client-id"), body["redirectUri"] as? String)
            ?: return error(400, "invalid_grant", "Unknown, used or expired code")
        return authToken(grant.account, backend(call.header("x-tmx-Service")))
    }

    private fun systemExchange(call: Call): Reply {
        val body = call.json() as Map<String, Any?>
        val source = accessTokens[body["sourceToken"]]?.takeIf {
            it.valid && it.backend == (body["sourceSystem"] as? String)?.uppercase()
        } ?: return error(400, "invalid_grant", "Unknown or expired source token")
        return authToken(source.account, (body["destinationSystem"] as String).uppercase())
    }

    private fun modernAccountsRefresh(call: Call): Reply {
        val body = call.json() as Map<String, Any?>
        val grant = refreshTokens.remove(body["refreshToken"])?.takeIf {
            it.valid && it.backend == backend(call.header("x-tmx-Service"))
        } ?: return error(400, "invalid_grant", "Unknown or expired refresh token")
        return authToken(grant.account, grant.backend)
    }

    private fun signOut(call: Call): Reply {
        val body = call.json() as Map<String, Any?>
        val grant = accessTokens[body["accessToken"]]?.takeIf { it.valid } ?: return error(401, "invalid_token", "Unknown or expired token")
        revoke(grant.account, grant.backend)
        return json(202, mapOf("statusCode" to "ACCEPTED", "statusCodeValue" to 202))
    }

    private fun externalExchange(call: Call): Reply {
        if (call.query["apikey"] !in clients) return error(401, "invalid_api_key", "Unknown API key")
        val token = (call.json() as Map<String, Any?>)["externalIdToken"]
        val account = accounts.firstOrNull { it["externalIdToken"] == token }
            ?: return json(404, mapOf("responseCode" to 404, "errorType" to "NOT_FOUND", "message" to "The user is not found", "errorCode" to "USER_NOT_FOUND"))
        // External tokens carry their expiry as epoch milliseconds.
        val expiresAt = now() + accessLifetime * 1000
        fun part(backend: String) = if (member(account, backend) == null) emptyMap() else issue(account, backend).let {
            mapOf("accessToken" to it.access, "idToken" to it.id, "expiresAt" to expiresAt)
        }
        return json(200, mapOf("host" to part("HOST"), "archtics" to part("ARCHTICS")))
    }

    private fun federatedTokens(account: Map<String, Any?>, backend: String) = issue(account, backend).let {
        mapOf("access_token" to it.access, "refresh_token" to it.refresh, "expires_in" to accessLifetime)
    }

    private fun memberLogin(call: Call): Reply {
        val exchanges = call.json() as List<Map<String, Any?>>
        val tokens = exchanges.map { exchange ->
            val backend = (exchange["service"] as String).uppercase()
            val account = account(exchange["username"] as? String, exchange["password"] as? String)?.takeIf { member(it, backend) != null }
                ?: return error(401, "invalid_credentials", "Wrong username or password")
            federatedTokens(account, backend)
        }
        return json(200, tokens)
    }

    private fun federatedRefresh(call: Call): Reply {
        val form = call.form()
        if (clients.values.none { it["teamConsumerKey"] == form["client_id"] && it["teamConsumerSecret"] == form["client_secret"] }) {
            return error(401, "invalid_client", "Unknown client or wrong secret")
        }
        val grant = refreshTokens.remove(form["refresh_token"])?.takeIf { it.valid && form["grant_type"] == "refresh_token" }
            ?: return error(400, "invalid_grant", "Unknown or expired refresh token")
        return json(200, federatedTokens(grant.account, grant.backend))
    }

    // ---------------- SportXR (OpenID Connect with PKCE) ----------------

    private fun sportXRClient(clientId: String?) = clients.values.firstOrNull { it["sportXRConsumerKey"] == clientId && clientId != null }

    private fun sportXRLogin(call: Call): Reply {
        // ReturnUrl is "/<tenant>/connect/authorize/callback?<authorization request>".
        val request = parseForm(call.query["ReturnUrl"].orEmpty().substringAfter('?'), decode = false)
        val client = sportXRClient(request["client_id"]) ?: return error(400, "invalid_client", "Unknown client")
        val redirectUri = request["redirect_uri"]
        if (redirectUri != "${client["sportXRRedirectScheme"]}://login" || request["code_challenge_method"] != "S256") {
            return error(400, "invalid_request", "Wrong redirect URI or challenge method")
        }
        return loginPage(call, request["client_id"]!!, redirectUri, request["state"], request["code_challenge"])
    }

    private fun sportXRToken(call: Call): Reply {
        val form = call.form()
        sportXRClient(form["client_id"]) ?: return error(401, "invalid_client", "Unknown client")
        val grant = when (form["grant_type"]) {
            "authorization_code" -> takeCode(form["code"], form["client_id"], form["redirect_uri"])?.takeIf {
                it.extra["challenge"] == sha256(form["code_verifier"].orEmpty())
            }?.let { Grant(it.account, "SPORTXR", it.expiresAt) }
            "refresh_token" -> refreshTokens.remove(form["refresh_token"])?.takeIf { it.valid && it.backend == "SPORTXR" }
            else -> null
        } ?: return error(400, "invalid_grant", "Unknown, used or expired code or refresh token, or wrong verifier")
        if (member(grant.account, "SPORTXR") == null) return error(403, "no_member", "The account has no SportXR membership")
        val issued = issue(grant.account, "SPORTXR")
        return json(200, mapOf(
            "access_token" to issued.access, "refresh_token" to issued.refresh, "id_token" to issued.id,
            "expires_in" to accessLifetime, "token_type" to "Bearer"
        ))
    }

    /**
     * An OpenID Connect end-session endpoint sends the browser back to post_logout_redirect_uri.
     * This stub does not redirect: it only checks that the URI matches a registered scheme's
     * "://login", revokes the hinted account's tokens for that backend and answers 200 with an
     * empty JSON object.
     */
    private fun sportXREndSession(call: Call): Reply {
        val grant = idTokens[call.query["id_token_hint"]] ?: return error(400, "invalid_request", "Unknown id_token_hint")
        if (clients.values.none { "${it["sportXRRedirectScheme"]}://login" == call.query["post_logout_redirect_uri"] }) {
            return error(400, "invalid_request", "Unregistered post_logout_redirect_uri")
        }
        revoke(grant.account, grant.backend)
        return Reply(200, "{}")
    }

    // ---------------- member details ----------------

    private fun memberDetails(call: Call): Reply {
        val backend = backend(call.header("x-tmx-Service"))
        val grant = accessTokens[call.header(TOKEN_HEADERS[backend] ?: "")]?.takeIf { it.valid && it.backend == backend }
            ?: return error(401, "invalid_token", "Unknown or expired token")
        val member = member(grant.account, backend) ?: return error(404, "no_member", "No $backend member")
        if (backend == "ARCHTICS" && call.header("member-id").let { it != null && it != member["member_id"]?.toString() }) {
            return error(404, "no_member", "No such member")
        }
        return Reply(200, gson.toJson(mapOf(MEMBER_KEYS[backend] to member)),
            headers = mapOf("X-TM-SESSION-SID" to grant.extra["sid"].orEmpty(), "X-TM-SESSION-BID" to grant.extra["bid"].orEmpty()))
    }

    // ---------------- MFA (device verification) ----------------

    private fun hostGrant(call: Call) = accessTokens[call.header("Access-Token-Host")]?.takeIf {
        it.valid && it.backend == "HOST" && call.header("x-host-member-id") in listOf("HOST", "ARCHTICS").mapNotNull { b -> member(it.account, b)?.get("member_id")?.toString() }
    }

    private fun mfaClientToken(call: Call): Reply {
        val grant = hostGrant(call) ?: return error(401, "invalid_token", "Unknown or expired host token, or another member")
        val clientToken = newToken()
        mfaClientTokens[clientToken] = Grant(grant.account, "MFA", now() + 600_000, mapOf("attempts" to "0"))
        return json(200, mapOf("clientToken" to clientToken))
    }

    /** Called by the widget of the MFA page with the one-time code the member received. */
    private fun mfaVerify(call: Call): Reply {
        val body = call.json() as Map<String, Any?>
        val clientToken = body["clientToken"] as? String
        val grant = mfaClientTokens[clientToken]?.takeIf { it.valid } ?: return json(401, mapOf("type" to "UNAUTHORIZED_USER_ERROR"))
        if (body["code"] != grant.account["mfaCode"]) {
            val attempts = grant.extra.getValue("attempts").toInt() + 1
            if (attempts >= MAX_MFA_ATTEMPTS) mfaClientTokens.remove(clientToken)
            else mfaClientTokens[clientToken!!] = Grant(grant.account, "MFA", grant.expiresAt, mapOf("attempts" to "$attempts"))
            return json(if (attempts >= MAX_MFA_ATTEMPTS) 429 else 400, mapOf("type" to if (attempts >= MAX_MFA_ATTEMPTS) "MAX_ATTEMPTS_ERROR" else "INVALID_CODE"))
        }
        mfaClientTokens.remove(clientToken)
        val deviceToken = newToken()
        deviceTokens[deviceToken] = Grant(grant.account, "MFA", now() + refreshLifetime * 1000)
        return json(200, mapOf("verifiedDeviceToken" to deviceToken))
    }

    private fun mfaValidation(call: Call): Reply {
        val grant = hostGrant(call) ?: return error(401, "invalid_token", "Unknown or expired host token, or another member")
        val device = deviceTokens[call.header("x-tmx-dvt")]?.takeIf { it.valid && it.account === grant.account }
            ?: return error(401, "invalid_device_token", "Unknown or expired device token")
        return json(200, mapOf("verified" to true, "expiresAt" to device.expiresAt))
    }

    // ---------------- device binding ----------------

    private fun bindingGrant(call: Call) = accessTokens[call.header("Access-Token-Host")]?.takeIf { it.valid }

    private fun bindingError(status: Int, message: String) = json(status, mapOf("status" to status, "error" to "BINDING_ERROR", "message" to message))

    private fun bindingStart(call: Call): Reply {
        val grant = bindingGrant(call) ?: return bindingError(401, "Unknown or expired token")
        val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also { random.nextBytes(it) })
        bindingChallenges[grant.account] = challenge
        return json(200, mapOf("options" to mapOf(
            "challenge" to challenge,
            "attestationFormats" to listOf(mapOf("name" to ATTESTATION_FORMAT, "remainingKeys" to MAX_KEYS - keys(grant.account).size, "existingKeysWillBeReplaced" to false)),
            "pubKeyCredParams" to listOf(PUB_KEY_PARAMS)
        )))
    }

    private fun bindingComplete(call: Call): Reply {
        val grant = bindingGrant(call) ?: return bindingError(401, "Unknown or expired token")
        val challenge = bindingChallenges.remove(grant.account) ?: return bindingError(409, "No binding started")
        val body = call.json() as Map<String, Any?>
        val keyId = (body["deviceKeyId"] ?: body["id"]) as? String
        val attestation = runCatching { Base64.getUrlDecoder().decode(body["attestation"] as String) }.getOrNull()
        if (keyId.isNullOrEmpty() || attestation == null || !attests(attestation, challenge)) {
            return bindingError(400, "Missing key id, or an attestation that does not answer the challenge")
        }
        keys(grant.account).add(keyId)
        return Reply(200, "{}")
    }

    /**
     * The attestation is CMS signed data: the integrity token, signed by the new device key, whose
     * certificate carries the challenge (key description extension) as does the token's nonce.
     */
    private fun attests(attestation: ByteArray, challenge: String): Boolean = runCatching {
        val signed = CMSSignedData(attestation)
        val signer = signed.signerInfos.signers.single()
        @Suppress("UNCHECKED_CAST")
        val certificate = signed.certificates.getMatches(signer.sid as Selector<X509CertificateHolder>).single()
        val keyChallenge = (certificate.getExtension(KEY_DESCRIPTION).parsedValue as ASN1OctetString).octets
        val token = String(signed.signedContent.content as ByteArray)
        val verdict = gson.fromJson(String(Base64.getUrlDecoder().decode(token)), Map::class.java)
        signer.verify(JcaSimpleSignerInfoVerifierBuilder().build(certificate)) &&
            Base64.getUrlEncoder().withoutPadding().encodeToString(keyChallenge) == challenge &&
            (verdict["requestDetails"] as Map<*, *>)["nonce"] == challenge
    }.getOrDefault(false)

    private fun bindingKeys(call: Call): Reply {
        val grant = bindingGrant(call) ?: return bindingError(401, "Unknown or expired token")
        return json(200, mapOf("keys" to keys(grant.account).map {
            mapOf("deviceKeyId" to it, "attestationFormat" to ATTESTATION_FORMAT, "pubKeyCredParams" to PUB_KEY_PARAMS)
        }))
    }

    private fun keys(account: Map<String, Any?>) = boundKeys.getOrPut(account) { mutableListOf() }

    // ---------------- helpers ----------------

    private fun json(status: Int, value: Any) = Reply(status, gson.toJson(value))

    private fun error(status: Int, error: String, message: String?) = json(status, mapOf("error" to error, "error_description" to message))

    private fun now() = System.currentTimeMillis()

    /** The SDK names the Microflex backend both "MICROFLEX" and "MFX". */
    private fun backend(name: String?) = name.orEmpty().uppercase().let { if (it == "MFX") "MICROFLEX" else it }

    /**
     * Every code and token here is 24 random bytes in URL-safe Base64 without padding, meaningful
     * only as a key into this server's maps. That includes the id tokens of the SportXR OpenID
     * Connect flow, which in OpenID Connect are signed JWTs whose claims a client can read; this
     * stub issues no JWTs.
     */
    private fun newToken() = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also { random.nextBytes(it) })

    private fun sha256(value: String) = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(MessageDigest.getInstance("SHA-256").digest(value.toByteArray()))

    companion object {
        const val DEFAULT_PORT = 8090
        private const val MAX_MFA_ATTEMPTS = 3
        private const val MAX_KEYS = 5
        private const val ATTESTATION_FORMAT = "android-key"
        private val KEY_DESCRIPTION = ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.1.17")
        private val PUB_KEY_PARAMS = mapOf("type" to "public-key", "alg" to -7)
        private val random = SecureRandom()
        private val gson = GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
        private val MEMBER_KEYS = mapOf("HOST" to "hostMember", "ARCHTICS" to "archticsMember", "MICROFLEX" to "mfxMember", "SPORTXR" to "sportXrMember")
        private val TOKEN_HEADERS = mapOf("HOST" to "Access-Token-Host", "ARCHTICS" to "Access-Token-Archtics", "MICROFLEX" to "Access-Token-MFX", "SPORTXR" to "access-token-sportxr")

        fun fromFile(file: File, port: Int = DEFAULT_PORT) =
            SignInGateway(gson.fromJson(file.readText(), Map::class.java) as Map<String, Any?>, port)

        private fun parseForm(raw: String, decode: Boolean = true): Map<String, String> =
            raw.split('&').filter { it.isNotEmpty() }.associate {
                val name = it.substringBefore('=')
                val value = it.substringAfter('=', "")
                if (decode) URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8") else name to value
            }

        private const val LOGIN_PAGE = """<!doctype html><html><body><h1>Sign in</h1><p><!--error--></p>
<form method="post"><input name="email" type="email" placeholder="Email"><input name="password" type="password" placeholder="Password">
<button type="submit">Sign in</button></form></body></html>"""

        /** The MFA widget: asks for the one-time code and reports to the SDK's callbacks. */
        private const val MFA_PAGE = """<!doctype html><html><body><div id="mfaWidget"></div><script>
var TMMFAAdapter = { renderVerifyDevice: function(props, container) {
  container.innerHTML = '<p>Enter the code we sent you</p><input id="code"><button id="verify">Verify</button><p id="error"></p>';
  document.getElementById('verify').onclick = function() {
    fetch('verify', { method: 'POST', body: JSON.stringify({ clientToken: props.clientToken, code: document.getElementById('code').value }) })
      .then(function(r) { return r.json().then(function(d) {
        if (r.ok) props.onDeviceVerified(d);
        else if (d.type === 'INVALID_CODE') document.getElementById('error').textContent = 'Wrong code';
        else props.onError(d);
      }); });
  };
  return Promise.resolve(function() { container.innerHTML = ''; });
} };
</script></body></html>"""
    }
}

fun main(args: Array<String>) {
    require(args.isNotEmpty()) { "usage: SignInGateway data.json [port]" }
    val gateway = SignInGateway.fromFile(File(args[0]), args.getOrNull(1)?.toInt() ?: SignInGateway.DEFAULT_PORT).start()
    println("Sign-in gateway stand-in listening on ${gateway.baseUrl} (set -Ddranotix.auth.localServer=${gateway.baseUrl})")
}
