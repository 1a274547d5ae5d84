// Local replacement of the servers the app calls, none of which can be had here: the backend REST
// API (an in-memory store with cookie sessions), GeoNames' searchJSON over places.json, the
// statics host, an S3 bucket, and the Firebase realtime database (npm's firebase-server).
// Push delivery (GCM) is not rebuilt: the pushes the backend would send are only recorded.
// Usage: node server.js API_PORT FIREBASE_PORT
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const FirebaseServer = require('firebase-server');

const apiPort = Number(process.argv[2] || 5080);
const firebasePort = Number(process.argv[3] || 5081);
const base = 'http://127.0.0.1:' + apiPort;
const firebase = new FirebaseServer({ port: firebasePort, address: '127.0.0.1' }, '127.0.0.1:' + firebasePort);
const places = JSON.parse(fs.readFileSync(path.join(__dirname, 'places.json'), 'utf8'));
const defaultAvatar = fs.readFileSync(path.join(__dirname, 'default-avatar.png'));
const s3Secret = crypto.randomBytes(16).toString('hex');

const users = {};      // id -> user
const sessions = {};   // session id -> user id
const requests = {};   // id -> { _id, requester, lang, refusedBy: [] }
const matches = {};    // id -> { _id, roomId, requester, matched, lang, status }
const resetTokens = {}; // token -> user id
const files = {};      // S3 key -> { type, body }
const pushes = [];     // what GCM would deliver: { to, type, data }
const mailbox = {};    // email -> the mails sent to it
const languageNames = { EN: 'English', FR: 'French', IT: 'Italian', SP: 'Spanish', RU: 'Russian', DU: 'Dutch',
  GE: 'German', MN: 'Mandarin', KR: 'Korean', JP: 'Japanese', AR: 'Arabic', PT: 'Portuguese' };

let counter = 0;
// ObjectId-like: 8 hex digits of creation time in seconds, then 16 more
function newId() {
  counter += 1;
  return Math.floor(Date.now() / 1000).toString(16).padStart(8, '0') +
    crypto.randomBytes(4).toString('hex') + counter.toString(16).padStart(8, '0');
}
function hash(password, salt) {
  return crypto.createHash('sha256').update(salt + password).digest('hex');
}
function defaultImages() {
  const img = (size) => base + '/statics/content/user/img/png/default_' + size + 'x' + size + '.png';
  return { standard: img(472), small: img(118), thumb: img(59) };
}
function newUser(fields) {
  const user = Object.assign({ id: newId(), email: null, profile: { img: { me: defaultImages() } },
    langs: { k: [], l: [] }, deviceIds: [], blocked: [], modifiedAt: Date.now() }, fields);
  users[user.id] = user;
  return user;
}
function isComplete(user) {
  return Boolean(user.profile.firstName && user.profile.city && user.langs.k.length);
}
function status(user) {
  return isComplete(user) ? {} : { discarded: true };
}
function loginReply(user) {
  return { data: { user: { id: user.id, email: user.email || '', status: status(user) } } };
}
function profileOf(user) {
  return { id: user.id, profile: user.profile, langs: user.langs, tagref: user.tagref };
}
function partnerOf(user) {
  return { _id: user.id, profile: user.profile, langs: user.langs };
}
function logUser(user) {
  const profile = { firstName: user.profile.firstName || '', img: { me: { thumb: user.profile.img.me.thumb, small: user.profile.img.me.small } } };
  if (user.langs.k.length) profile.primaryK = user.langs.k[0].code;
  return { id: user.id, profile: profile };
}
function codes(list) {
  return list.map((entry) => entry.code);
}
function blockedBetween(a, b) {
  return users[a].blocked.includes(b) || users[b].blocked.includes(a);
}
function matchOf(match) {
  return { _id: match._id, roomId: match.roomId, lang: match.lang,
    requester: partnerOf(users[match.requester]), matched: partnerOf(users[match.matched]) };
}
function newMatch(requester, matched, lang, roomId) {
  const match = { _id: newId(), roomId: roomId || newId(), requester: requester, matched: matched, lang: lang, status: 'ACTIVE' };
  matches[match._id] = match;
  firebase.baseRef.child('chats').child(match.roomId).child('meta').set({ status: 'ACTIVE' });
  return match;
}
function writeLog(type, content) {
  firebase.baseRef.child('activities').child('log').push({ meta: { type: type, timestamp: Date.now() }, content: content });
}
function push(to, type, data) {
  pushes.push({ to: to, type: type, data: data });
  console.log('push to ' + to + ': ' + type + ' ' + JSON.stringify(data));
}

function mail(to, text) {
  (mailbox[to] = mailbox[to] || []).push(text);
  console.log('mail to ' + to + ': ' + text);
}

function send(res, code, body, headers) {
  if (body === undefined) {
    res.writeHead(code, headers || {});
    return res.end();
  }
  const text = typeof body === 'string' || Buffer.isBuffer(body) ? body : JSON.stringify(body);
  res.writeHead(code, Object.assign({ 'Content-Type': 'application/json' }, headers || {}));
  res.end(text);
}
function error(res, code, message) {
  send(res, code, { error: { message: message } });
}
function cookie(req, name) {
  const match = (req.headers.cookie || '').match(new RegExp('(?:^|;\\s*)' + name + '=([^;]*)'));
  return match ? match[1] : null;
}
function startSession(res, user) {
  const sid = crypto.randomBytes(16).toString('hex');
  sessions[sid] = user.id;
  return { 'Set-Cookie': 'sid=' + sid + '; Path=/' };
}
function parseBody(req, raw) {
  const type = req.headers['content-type'] || '';
  // the app names the type without its boundary: the body's first line gives it
  if (type.startsWith('multipart/form-data')) return parseMultipart(raw, type.split('boundary=')[1] || raw.toString('latin1', 2, raw.indexOf('\r\n')));
  const text = raw.toString('utf8');
  if (type.includes('x-www-form-urlencoded')) return Object.fromEntries(new URLSearchParams(text));
  try {
    return text ? JSON.parse(text) : {};
  } catch (e) {
    return Object.fromEntries(new URLSearchParams(text));
  }
}
function parseMultipart(raw, boundary) {
  const fields = {};
  const delimiter = Buffer.from('--' + boundary.replace(/"/g, ''));
  let start = raw.indexOf(delimiter);
  while (start >= 0) {
    const next = raw.indexOf(delimiter, start + delimiter.length);
    if (next < 0) break;
    const part = raw.slice(start + delimiter.length + 2, next - 2);
    const headerEnd = part.indexOf('\r\n\r\n');
    const headers = part.slice(0, headerEnd).toString('utf8');
    const name = (headers.match(/name="([^"]*)"/) || [])[1];
    const body = part.slice(headerEnd + 4);
    fields[name] = /filename="/.test(headers) ? body : body.toString('utf8');
    start = next;
  }
  return fields;
}

// The backend: [method, path pattern, handler(req, res, params, body, me)]; me is the session's user
const routes = [
  ['POST', '/api/v1/auth/local/loginorsignup', (req, res, p, body) => {
    if (!body.email || !body.password) return error(res, 400, 'Email and password are required');
    let user = Object.values(users).find((u) => u.email === String(body.email).toLowerCase());
    if (user && user.password !== hash(body.password, user.salt)) return error(res, 401, 'Wrong email or password');
    if (!user) {
      const salt = crypto.randomBytes(8).toString('hex');
      user = newUser({ email: String(body.email).toLowerCase(), salt: salt, password: hash(body.password, salt) });
    }
    send(res, 200, loginReply(user), startSession(res, user));
  }],
  ['POST', '/api/v1/auth/facebook', (req, res, p, body) => {
    if (!body.accesstoken) return error(res, 400, 'An access token is required');
    let user = Object.values(users).find((u) => u.facebookToken === body.accesstoken);
    if (body.email !== undefined) {
      // the registration wizard opens the account of a new Facebook user
      if (!user) user = newUser({ facebookToken: body.accesstoken, email: body.email, tagref: body.tagref });
      return send(res, 200, loginReply(user), startSession(res, user));
    }
    if (!user || !isComplete(user)) return error(res, 403, 'No complete account for this Facebook user');
    send(res, 200, loginReply(user), startSession(res, user));
  }],
  ['POST', '/api/v1/auth/password', (req, res, p, body) => {
    const user = Object.values(users).find((u) => u.email === String(body.email || '').toLowerCase());
    if (!user) return error(res, 404, 'No account with this email');
    const token = crypto.randomBytes(12).toString('hex');
    resetTokens[token] = user.id;
    mail(user.email, 'Reset your password: https://www.mugcircle.example/password/change/' + token);
    send(res, 200, {});
  }],
  ['PUT', '/api/v1/auth/password/:token', (req, res, p, body) => {
    const user = users[resetTokens[p.token]];
    if (!user || !body.password) return error(res, 400, 'Invalid token');
    delete resetTokens[p.token];
    user.salt = crypto.randomBytes(8).toString('hex');
    user.password = hash(body.password, user.salt);
    send(res, 200, {});
  }],
  ['GET', '/api/v1/auth/whoami', (req, res, p, body, me) => {
    send(res, 200, { data: { id: me.id, email: me.email || '', status: status(me) } });
  }, true],
  ['DELETE', '/api/v1/auth/logout', (req, res) => {
    delete sessions[cookie(req, 'sid')];
    send(res, 200, {});
  }],
  ['GET', '/api/v1/users/:id', (req, res, p) => {
    if (!users[p.id]) return error(res, 404, 'No such user');
    send(res, 200, { data: profileOf(users[p.id]) });
  }],
  ['PUT', '/api/v1/users/:id', (req, res, p, body, me) => {
    if (me.id !== p.id) return error(res, 403, 'Not your profile');
    if (body.profile && body.profile.img) me.profile.img = { me: Object.assign({}, me.profile.img.me, body.profile.img.me) };
    Object.assign(me.profile, body.profile || {}, { img: me.profile.img });
    if (body.langs && body.langs.k) me.langs.k = body.langs.k.map((l) => ({ code: l.code }));
    if (body.langs && body.langs.l) me.langs.l = body.langs.l.map((l) => ({ code: l.code }));
    me.modifiedAt = Date.now();
    send(res, 200, { data: profileOf(me) });
  }, true],
  ['GET', '/api/v1/users/:id/modifiedat', (req, res, p) => {
    if (!users[p.id]) return error(res, 404, 'No such user');
    send(res, 200, { data: { profileModifiedAt: users[p.id].modifiedAt } });
  }],
  ['PUT', '/api/v1/users/:id/deviceid', (req, res, p, body, me) => {
    if (!body.deviceid) return error(res, 400, 'A device id is required');
    if (!me.deviceIds.includes(body.deviceid)) me.deviceIds.push(body.deviceid);
    send(res, 200, {});
  }, true],
  ['DELETE', '/api/v1/users/:id/deviceid/:device', (req, res, p, body, me) => {
    me.deviceIds = me.deviceIds.filter((d) => d !== p.device);
    send(res, 200, {});
  }, true],
  ['GET', '/api/v1/users/:id/blacklist', (req, res, p) => {
    const user = users[p.id];
    if (!user) return error(res, 404, 'No such user');
    const blockedBy = Object.values(users).filter((u) => u.blocked.includes(user.id)).map((u) => u.id);
    send(res, 200, { data: { blockedUserIds: user.blocked, blockedbyUserIds: blockedBy } });
  }],
  ['GET', '/api/v1/users/:id/suggestmatches', (req, res, p, body, me, query) => {
    const lang = query.get('lang');
    const size = Number(query.get('size') || 15);
    const partners = Object.values(matches).filter((m) => m.requester === me.id || m.matched === me.id)
      .map((m) => (m.requester === me.id ? m.matched : m.requester));
    const found = Object.values(users).filter((u) => u.id !== me.id && isComplete(u) && codes(u.langs.k).includes(lang) &&
      !partners.includes(u.id) && !blockedBetween(me.id, u.id)).slice(0, size);
    send(res, 200, { data: found.map(partnerOf) });
  }, true],
  ['GET', '/api/v1/users/:id/matches/:match', (req, res, p) => {
    const match = matches[p.match];
    if (!match) return error(res, 404, 'No such match');
    send(res, 200, { data: matchOf(match) });
  }, true],
  ['POST', '/api/v1/request', (req, res, p, body, me) => {
    if (!body.lang) return error(res, 400, 'A language is required');
    // the room the match will have is named with the request, and pushed with it
    const request = { _id: newId(), roomId: newId(), requester: me.id, lang: body.lang, refusedBy: [] };
    requests[request._id] = request;
    writeLog('request', { lang: body.lang, requester: logUser(me), requestId: request._id });
    Object.values(users).filter((u) => u.id !== me.id && codes(u.langs.k).includes(body.lang)).forEach((u) =>
      push(u.id, 'match', { sender: me.id, content: { yesPageId: request.roomId, i18nLang: languageNames[body.lang], lang: body.lang, requestId: request._id } }));
    send(res, 200, { data: request });
  }, true],
  ['GET', '/api/v1/requests/pending', (req, res, p, body, me) => {
    const pending = Object.values(requests).filter((r) => r.requester !== me.id && !r.acceptedBy &&
      !r.refusedBy.includes(me.id) && codes(me.langs.k).includes(r.lang) && !blockedBetween(me.id, r.requester));
    send(res, 200, { data: pending.map((r) => ({ _id: r._id, lang: r.lang, requester: r.requester })) });
  }, true],
  ['POST', '/api/v1/requests/:id/refuse', (req, res, p, body, me) => {
    if (!requests[p.id]) return error(res, 404, 'No such request');
    requests[p.id].refusedBy.push(me.id);
    send(res, 200, {});
  }, true],
  ['POST', '/api/v1/matches', (req, res, p, body, me) => {
    const request = requests[body.requestId];
    if (!request || request.requester !== body.senderId) return error(res, 404, 'No such request');
    if (request.acceptedBy) {
      // already accepted: the match is known by its room
      return request.acceptedBy === me.id ? send(res, 204) : error(res, 409, 'The request was accepted by someone else');
    }
    request.acceptedBy = me.id;
    const match = newMatch(request.requester, me.id, request.lang, request.roomId);
    writeLog('accepted', { lang: request.lang, requester: logUser(users[request.requester]), accepter: logUser(me) });
    push(request.requester, 'accept', { content: { matchedUserId: me.id, yesPageId: match.roomId, i18nLang: languageNames[request.lang],
      lang: request.lang, requestId: request._id, matchId: match._id } });
    send(res, 200, { data: matchOf(match) });
  }, true],
  ['POST', '/api/v1/matches/direct', (req, res, p, body, me) => {
    if (!users[body.accepterId] || body.accepterId === me.id) return error(res, 404, 'No such user');
    if (blockedBetween(me.id, body.accepterId)) return error(res, 403, 'Blocked');
    const match = newMatch(me.id, body.accepterId, body.lang || null);
    push(body.accepterId, 'accept', { content: { matchedUserId: me.id, yesPageId: match.roomId, i18nLang: languageNames[body.lang] || '',
      lang: body.lang || '', requestId: '', matchId: match._id } });
    send(res, 200, { data: matchOf(match) });
  }, true],
  ['GET', '/api/v1/matches/yes/:room', (req, res, p) => {
    send(res, 200, { data: Object.values(matches).filter((m) => m.roomId === p.room).map(matchOf) });
  }, true],
  ['GET', '/api/v1/matches/:user', (req, res, p) => {
    const list = Object.values(matches).filter((m) => m.status === 'ACTIVE' && (m.requester === p.user || m.matched === p.user));
    send(res, 200, { data: list.map(matchOf) });
  }, true],
  ['PUT', '/api/v1/matches/:id/status', (req, res, p, body, me) => {
    const match = matches[p.id];
    if (!match || (match.requester !== me.id && match.matched !== me.id)) return error(res, 404, 'No such match');
    match.status = body.status;
    if (body.status === 'BLOCKED') {
      const partner = match.requester === me.id ? match.matched : match.requester;
      if (!me.blocked.includes(partner)) me.blocked.push(partner);
    }
    firebase.baseRef.child('chats').child(match.roomId).child('meta').set({ status: body.status });
    send(res, 200, {});
  }, true],
  ['POST', '/api/v1/events/rooms/message', (req, res, p, body, me) => {
    if (!body.receiverId || !body.data) return error(res, 400, 'A receiver and data are required');
    push(body.receiverId, 'message', body.data);
    send(res, 200, {});
  }, true],
  ['GET', '/api/v1/auth/external/aws/s3', (req, res, p, body, me, query) => {
    const key = 'users/' + me.id + '/' + query.get('filename') + '-' + Date.now() + '.' + query.get('filetype');
    const policy = Buffer.from(JSON.stringify({ key: key, expiration: Date.now() + 3600000 })).toString('base64');
    send(res, 200, { data: { awsBucket: 'assets', acl: 'public-read', success_action_status: '201', policy: policy,
      AWSAccessKeyId: 'local', 'Content-Type': 'image/' + query.get('filetype'), key: key,
      signature: crypto.createHmac('sha1', s3Secret).update(policy).digest('base64') } });
  }, true],
  // the inbox of an address, for the person who reads it
  ['GET', '/mailbox/:email', (req, res, p) => send(res, 200, { mails: mailbox[p.email.toLowerCase()] || [] })],
  // GeoNames
  ['GET', '/geonames/searchJSON', (req, res, p, body, me, query) => {
    const prefix = (query.get('name_startsWith') || '').toLowerCase();
    const found = places.filter((place) => prefix && place.name.toLowerCase().startsWith(prefix) &&
      (!query.get('featureClass') || query.get('featureClass') === 'P'));
    send(res, 200, { totalResultsCount: found.length, geonames: found.slice(0, Number(query.get('maxRows') || 10)) });
  }],
  // the statics host
  ['GET', '/statics/content/user/img/png/:file', (req, res) => send(res, 200, defaultAvatar, { 'Content-Type': 'image/png' })],
  // the S3 bucket: a signed form post stores the file; Location follows the ETag, as in S3's reply
  ['POST', '/s3/', (req, res, p, body) => {
    const signature = crypto.createHmac('sha1', s3Secret).update(body.policy || '').digest('base64');
    if (signature !== body.signature || !Buffer.isBuffer(body.file)) return send(res, 403, '<Error>AccessDenied</Error>');
    files[body.key] = { type: body['Content-Type'], body: body.file };
    const location = base + '/s3/' + body.key;
    const reply = '<PostResponse><Location>' + location + '</Location></PostResponse>';
    res.sendDate = false;
    res.writeHead(201, ['x-amz-id-2', crypto.randomBytes(8).toString('hex'), 'x-amz-request-id', crypto.randomBytes(8).toString('hex'),
      'Date', new Date().toUTCString(), 'ETag', '"' + crypto.createHash('md5').update(body.file).digest('hex') + '"', 'Location', location,
      'Content-Type', 'application/xml', 'Server', 'local-s3', 'Content-Length', String(Buffer.byteLength(reply))]);
    res.end(reply);
  }],
  ['GET', '/s3/:key*', (req, res, p) => {
    const file = files[p.key];
    if (!file) return send(res, 404, '<Error>NoSuchKey</Error>');
    send(res, 200, file.body, { 'Content-Type': file.type });
  }],
];

function route(method, pathname) {
  for (const [m, pattern, handler, needsSession] of routes) {
    if (m !== method) continue;
    const names = [];
    const regex = new RegExp('^' + pattern.replace(/:(\w+)(\*)?/g, (all, name, rest) => {
      names.push(name);
      return rest ? '(.+)' : '([^/]+)';
    }) + '$');
    const found = pathname.match(regex);
    if (found) return { handler, needsSession, params: Object.fromEntries(names.map((n, i) => [n, decodeURIComponent(found[i + 1])])) };
  }
  return null;
}

http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (chunk) => chunks.push(chunk));
  req.on('end', () => {
    const url = new URL(req.url, base);
    const found = route(req.method, url.pathname);
    if (!found) return error(res, 404, 'Not found: ' + req.method + ' ' + url.pathname);
    const me = users[sessions[cookie(req, 'sid')]];
    if (found.needsSession && !me) return error(res, 401, 'Not logged in');
    try {
      found.handler(req, res, found.params, parseBody(req, Buffer.concat(chunks)), me, url.searchParams);
    } catch (e) {
      console.error(e);
      error(res, 500, e.message);
    }
  });
}).listen(apiPort, '127.0.0.1', () => console.log('backend on ' + base + ', Firebase on http://127.0.0.1:' + firebasePort));
