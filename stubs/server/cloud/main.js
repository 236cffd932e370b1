// Stand-in for the game's cloud code: the three functions the app calls through ParseCloud. Each
// returns a new revocable session token ("r:...") of the user it names, which the app then
// hands to ParseUser.become. Runs inside parse-server, where Parse is a global.
const crypto = require('crypto');
const { profileFor } = require('../plus');

// Column of the Balance class that holds the coin count.
const COINS = 'coins';
// Profile fields that a Google sign-in writes on a user, and mergeUsers carries over.
const PROFILE = ['googlePlusId', 'fullName', 'firstName', 'lastName', 'avatarURL', 'birthday'];
const master = { useMasterKey: true };

async function sessionTokenFor(user, authProvider, installationId) {
  const sessionToken = 'r:' + crypto.randomBytes(16).toString('hex');
  const session = new Parse.Object('_Session');
  await session.save({
    user,
    sessionToken,
    installationId,
    restricted: false,
    createdWith: { action: 'login', authProvider },
    expiresAt: new Date(Date.now() + 365 * 24 * 3600 * 1000),
  }, master);
  return sessionToken;
}

async function userById(objectId) {
  const user = await new Parse.Query(Parse.User).get(String(objectId || ''), master).catch(() => null);
  if (!user) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No user ' + objectId);
  }
  return user;
}

// {accessToken}: the user with this Google id, created from the Google profile if none has it.
Parse.Cloud.define('getParseUserSessionToken', async (request) => {
  const profile = profileFor(request.params.accessToken);
  if (!profile) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Invalid Google access token');
  }
  let user = await new Parse.Query(Parse.User).equalTo('googlePlusId', profile.id).first(master);
  if (!user) {
    const email = profile.emails[0].value;
    user = new Parse.User();
    user.set({
      username: 'google_' + profile.id,
      password: crypto.randomBytes(16).toString('hex'),
      googlePlusId: profile.id,
      fullName: profile.displayName,
      firstName: profile.name.givenName,
      lastName: profile.name.familyName,
      avatarURL: profile.image.url.replace(/sz=\d*/, 'sz=512'),
      birthday: new Date(profile.birthday + 'T00:00:00Z'),
    });
    if (!(await new Parse.Query(Parse.User).equalTo('email', email).first(master))) {
      user.set('email', email);
    }
    await user.save(null, master);
  }
  return sessionTokenFor(user, 'google', request.installationId);
});

// {userToId, userFromId}: the user already holding the Google id (from) is merged into the signed
// in user (to): its profile and coins move over, and its Google id is cleared.
Parse.Cloud.define('mergeUsers', async (request) => {
  const to = await userById(request.params.userToId);
  const from = await userById(request.params.userFromId);
  if (!request.user || request.user.id !== to.id) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only the signed in user can be merged into');
  }
  if (from.id !== to.id) {
    for (const key of PROFILE) {
      if (from.get(key) !== undefined && from.get(key) !== '') {
        to.set(key, from.get(key));
      }
    }
    from.set('googlePlusId', '');
    await from.save(null, master);
    await to.save(null, master);

    const fromBalance = await new Parse.Query('Balance').equalTo('user', from).first(master);
    if (fromBalance) {
      const toBalance = await new Parse.Query('Balance').equalTo('user', to).first(master);
      if (toBalance) {
        toBalance.increment(COINS, fromBalance.get(COINS) || 0);
        fromBalance.set(COINS, 0);
        await Parse.Object.saveAll([toBalance, fromBalance], master);
      } else {
        fromBalance.set('user', to);
        await fromBalance.save(null, master);
      }
    }
  }
  return sessionTokenFor(to, 'google', request.installationId);
});

// {userId}: a new-style session for an anonymous user whose old session is being migrated.
Parse.Cloud.define('getUserSessionTokenAnonymousUser', async (request) => {
  const user = await userById(request.params.userId);
  const authData = user.get('authData');
  if (!authData || !authData.anonymous) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Not an anonymous user');
  }
  return sessionTokenFor(user, 'anonymous', request.installationId);
});
